/*
 * Holds the user's configuration, builds the settings page that edits it, and stores it as one
 * record in a device record store. Show swaps the home screen's main menu for the page, and the
 * page's layout fills its fields from the _cfg values. The accept field, the delete field or
 * MykeyDown end the visit. saveButton copies the fields back into the _cfg values, writes them and
 * hides the page, while cancButton only hides it; loadConfig reads the record back or falls back
 * to defaults.
 */
package CalveBex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.component.BitmapField;
import net.rim.device.api.ui.component.ButtonField;
import net.rim.device.api.ui.component.CheckboxField;
import net.rim.device.api.ui.component.EditField;
import net.rim.device.api.ui.container.VerticalFieldManager;

public class Settings
{
	/**
	 * Screen that the page and the main menu are swapped in and out of.
	 */
	private HomeScreen _scr;
	
	/**
	 * Children are added in a fixed order that SettingsPage.sublayout relies on by index.
	 */
	private VerticalFieldManager _settingPage;
	private EditField _eNickName;
    private EditField _ePwd;
    private EditField _eSubT;
    private CheckboxField _cFO;
    private CheckboxField _cPl;
    private CheckboxField _cCn;
    private CheckboxField _cDF;
    private ButtonField _bSave;
    private ButtonField _bCanc;
    
    /*
     *  Variables de configuration 
     */
    public String _cfgUser;
    public String _cfgPass;
    public String _cfgTitle;
    public boolean _cfgFriendOnly;
    /**
     * Written and read with the other values but tied to no field, so it changes only through
     * DefaultValues or a loaded record.
     */
    public boolean _cfgAudio;
    public boolean _cfgPlayer;
    public boolean _cfgWifi;
    public boolean _cfgDeleteF;
    
    Bitmap _backgroundSet;
    
    /**
     * Set by Show and cleared by Hide; reported through isShowed.
     */
    private boolean _bShowed;
    
    /*
     *  Parametres graphiques des boutons "accepter" et supprimer
     */
    private BitmapField _bmAccept;
    private BitmapField _bmDelete;
    
    Bitmap _acceptf;
    Bitmap _accept;
    
    Bitmap _delete;
    Bitmap _deletef;
    
    
    /**
     * Layout coordinates read by SettingsPage.sublayout: the two button x positions, their shared
     * y, the first field's y and the step between rows.
     */
    int _posXButA;
    int _posXButD;
    int _posYBut;
    int _posYFirst;
    int _offsetY;
    
    Settings(HomeScreen scr)
    {
    	_scr = scr;
        
        _accept = Bitmap.getBitmapResource("accept.png");
        _acceptf = Bitmap.getBitmapResource("accept_f.png");
        _bmAccept = new SettingsAcceptField(this, _accept,BitmapField.FOCUSABLE); 
        
        _delete = Bitmap.getBitmapResource("delete.png");
        _deletef = Bitmap.getBitmapResource("delete_f.png");
        _bmDelete = new SettingsDeleteField(this, _delete,BitmapField.FOCUSABLE); 
        
    	_backgroundSet = Bitmap.getBitmapResource("backgrset.png");
        _posXButA = 40;
        _posXButD = 150;
        _posYBut = 185;
        _posYFirst = 10;
        _offsetY = 25;
    	
    	_settingPage = new SettingsPage(this,562949953421312L);
    	
    	_eNickName = new EditField("Nickname : ","",20,EditField.EDITABLE);
    	_ePwd = new EditField("Password : ","",20,EditField.EDITABLE);
    	_eSubT = new EditField("Title        : ","",20,EditField.EDITABLE);
    	
    	_cFO =  new CheckboxField("Friends Only",false);
    	_cPl =  new CheckboxField("Play video",false);
    	_cCn =  new CheckboxField("Wifi Connection",true);
    	_cDF =  new CheckboxField("Delete file at the end",true);
    	
    	Font settingFont = _scr.getFont("BBMillbank",18);
	    _settingPage.setFont(settingFont);
    	
    	// The add order matters: sublayout casts children 0-2 to EditField and 3-6 to
    	// CheckboxField, and treats 7-8 as the buttons.
    	_settingPage.add(_eNickName);
    	_settingPage.add(_ePwd);
    	_settingPage.add(_eSubT);
    	
    	_settingPage.add(_cFO);
    	_settingPage.add(_cPl);
    	_settingPage.add(_cCn);
    	_settingPage.add(_cDF);
    	
    	_settingPage.add(_bmAccept);
    	_settingPage.add(_bmDelete);
    	    	
    }
    
    /**
     * Fields are copied into the _cfg values before saveConfig runs, since it serializes those
     * values rather than the fields.
     */
    final void saveButton()
	{
    	_cfgUser = _eNickName.getText();
		_cfgPass = _ePwd.getText();
		_cfgTitle = _eSubT.getText();
		
		_cfgFriendOnly = _cFO.getChecked();
		_cfgPlayer = _cPl.getChecked();
		_cfgWifi = _cCn.getChecked();
		_cfgDeleteF = _cDF.getChecked();
		
		saveConfig();
		Hide();
	}
    
    private void Hide()
    {
    	_scr.delete(_settingPage);
		_scr.add(_scr._mainMenu);

    	
        if (_bShowed == true)
        	_bShowed = false;
        
    }
    
    /**
     * Leaves the _cfg values and the stored record untouched; the next layout of the page refills
     * the fields from them.
     */
    final void cancButton()
	{
    	Hide();
    	
	}
    
    /**
     * Record layout is three UTF strings (user, password, title), then five booleans in the fixed
     * order below; loadConfig reads in the same order, so both must change together.
     */
    private void saveConfig()
    {
    	RecordStore rs = null;
    	try
    	{
    		ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
        	DataOutputStream dat = new DataOutputStream(buf); 
        	
        	// writeUTF cannot take null, so an unset string is written as empty.
        	dat.writeUTF(_cfgUser == null ? "" : _cfgUser);
        	dat.writeUTF(_cfgPass == null ? "" : _cfgPass);
        	dat.writeUTF(_cfgTitle == null ? "" : _cfgTitle);
        	dat.writeBoolean(_cfgFriendOnly);
        	dat.writeBoolean(_cfgAudio);
        	dat.writeBoolean(_cfgPlayer);
        	dat.writeBoolean(_cfgWifi);
        	dat.writeBoolean(_cfgDeleteF);
            
    		dat.close();
    		byte[] cfg = buf.toByteArray();
    		
            rs = RecordStore.openRecordStore("n2f.cfg", true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);

            // Only one record is kept: the first enumerated one is overwritten, and a record is
            // added only when the store is empty.
            if (e.hasNextElement())
            {
            	rs.setRecord(e.nextRecordId(), cfg, 0, cfg.length);
            }
            else
            {
            	rs.addRecord(cfg, 0, cfg.length);
            }
            
            
    	}
    	catch (RecordStoreNotFoundException rs_fe)
    	{
    		
    	}
    	catch (RecordStoreException rs_e)
    	{
    		
    	}
    	catch (IOException io_e)
    	{
    		
    	}
    	finally
    	{
    		// Always make sure to close. 
    		if (rs != null)
    		{
    			try
    			{
    				rs.closeRecordStore();
    			}
    			catch (RecordStoreException e){}
    		}
    	}
    	
    }
    /*
     *  Fonction de chargement de la configuration dans le fichier .cfg
     *  si aucune config existe, alors les valeurs par défaut sont chargées
     */
    public void loadConfig()
    {
    	RecordStore rs = null;
    	try
    	{
    		
    		// Passing false makes a missing store raise RecordStoreNotFoundException, which loads
    		// the defaults.
    		rs = RecordStore.openRecordStore("n2f.cfg", false);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            
            
            // If the store exists but holds no record, no branch assigns the _cfg values, so they
            // keep whatever they held before.
            if (e.hasNextElement())
			{
				byte[] cfg = rs.getRecord(e.nextRecordId());			
				ByteArrayInputStream buf = new ByteArrayInputStream(cfg);
				DataInputStream dat = new DataInputStream(buf);
				
				_cfgUser = dat.readUTF();
				if (_cfgUser.length() < 1)
					_cfgUser = "";
				_cfgPass = dat.readUTF();
				if (_cfgPass.length() < 1)
					_cfgPass = "";
				_cfgTitle = dat.readUTF();
				if (_cfgTitle.length() < 1)
					_cfgTitle = "";
				_cfgFriendOnly = dat.readBoolean();
				_cfgAudio = dat.readBoolean();
				_cfgPlayer = dat.readBoolean();
				_cfgWifi = dat.readBoolean();
				_cfgDeleteF = dat.readBoolean();
			}
    	}
    	catch (RecordStoreNotFoundException rs_fe)
    	{
    		DefaultValues();
    	}
    	catch (RecordStoreException rs_e)
    	{
    		DefaultValues();
    	}
    	catch (IOException io_e)
    	{
    		// A record shorter than the eight values makes a read throw an IOException, which
    		// resets everything to defaults.
    		DefaultValues();
    	}
    	finally
    	{
    		// Always make sure to close. 
    		if (rs != null)
    		{
    			try
    			{
    				rs.closeRecordStore();
    			}
    			catch (RecordStoreException e){}
    		}
    	}
    	
    }
    
    /**
     * Used when the store is missing or unreadable; the Wi-Fi and delete-file defaults match the
     * initial state of their checkboxes.
     */
    private void DefaultValues()
    {
    	_cfgUser = "";
		_cfgPass = "";
		_cfgTitle = "";
		_cfgFriendOnly = false;
		_cfgAudio = true;
		_cfgPlayer = false;
		_cfgWifi = true;
		_cfgDeleteF = true;
    	
    }
    
    public void Show()
    {
    	
		_scr.delete(_scr._mainMenu);
		_scr.add(_settingPage);
		
		_bShowed = true;
    }
    
    public boolean isShowed()
    {
    	return _bShowed;
    }

	/**
	 * Returns true only for the two handled key codes, so callers can tell whether the key was
	 * consumed.
	 */
	public boolean MykeyDown(int keycode, int time)
	{
		boolean bret = false;
		// Raw key codes: the first cancels, the second saves
		switch (keycode)
		{

		case 1769472:
			cancButton();
			bret = true;
			break;
		case 268566528:
			saveButton();
			bret = true;
			break;
		default:
			break;
		}
		return bret;
	}

}
