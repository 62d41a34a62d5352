/*
 * Uploads a media stream over a socket's data streams: connect runs the handshake, then send
 * pushes one frame at a time. connect first writes a bandwidth-test burst and waits for one byte
 * back. It then sends a stream-info block, reads a reply whose leading zero-terminated text
 * becomes the welcome message, and sends the account block, where a nonzero first reply byte means
 * success. On success, connect resets the per-track timestamps _tsA and _tsV. send then writes
 * each frame's timestamp as the gap since the previous frame of the same track, so connect must
 * succeed before send is called.
 */
package CalveBex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Uploader
{

	/**
	 * Read's deadline in milliseconds, measured from the start of each call rather than from the
	 * last byte received.
	 */
	private int _iTimeOut=10000;
	private String _sWelcomeMsg;
	private String _sNikname;
	private String _sPwd;
	private String _sSubT;
	private boolean _bFriendsOnly;
	/**
	 * Last audio and video timestamps sent; send subtracts them to get per-track gaps.
	 */
	private long _tsA;
	private long _tsV;

	private int N2F_CODEC_MPEG4							= 0x0005;
	private int N2F_CODEC_WMV9							= 0x0007;
	private int N2F_CODEC_H263							= 0x0003;

	public String getWelcomeMsg()
	{
		return _sWelcomeMsg;
	}


	protected String getDefaultHost()
	{
		return "203.0.113.10";
	}


	protected int getDefaultPort()
	{
		return 81;
	}

	// Reads up to iToRead bytes, giving up after _iTimeOut ms; returns the count read
	protected int Read(DataInputStream sci,byte[] byBuff,int iToRead)
	{
		int ir=0;
		int iby;
		boolean bexit=false;
		try
		{
			long it1=System.currentTimeMillis();
			// Polls available() without blocking, so a partial count is returned once the deadline
			// passes; an IOException also ends the loop with the count so far.
			while((System.currentTimeMillis()-it1<_iTimeOut)&&(!bexit))
			{
				iby=sci.available();
				if(iby>0)
				{
					if(iby+ir>iToRead)
					{
						iby=iToRead-ir;
						
					}
					sci.read(byBuff,ir,iby);
					ir+=iby;
					if(ir>=iToRead)
						bexit=true;
				}
				
				
			}
		}
		catch (IOException ex)
		{
			
		}
		return ir;
	}

	protected boolean connect(DataInputStream sci, DataOutputStream sco, FileParser3GP.AudioTrackObject audio, FileParser3GP.VideoTrackObject video,
		  						String sNickName, String sPwd, String sSubT, boolean bFO)
		throws IOException
	{
		int iCodec;
		int i;
		int ii;
		int iti;
		int is;
		int iletti;
		int iLenFields;
		int arate;
	
		_sNikname=sNickName;
		_sPwd=sPwd;
		_sSubT=sSubT;
		_bFriendsOnly=bFO;
		
		_sNikname=_sNikname.trim();
		_sPwd=_sPwd.trim();
		_sSubT=_sSubT.trim();
		
        //test BW----------------
        int SIZE_BUFFER_CHUNK_TESTBW=1000;
        int SIZE_BUFFER_TESTBW=SIZE_BUFFER_CHUNK_TESTBW*10;
        
        HomeScreen.log(false, "Start Test BW");
        byte[] byBufBW=new byte[SIZE_BUFFER_CHUNK_TESTBW];
        // Writes only when i is a nonzero multiple of 1000 (1000, 2000 … 10000), so ten
        // zero-filled chunks, 10000 bytes in all.
        for(i=0;i<SIZE_BUFFER_TESTBW+1;i++)
        {
        	if((i%SIZE_BUFFER_CHUNK_TESTBW==0)&&(i!=0))
        		sco.write(byBufBW, 0, SIZE_BUFFER_CHUNK_TESTBW);
        	sco.flush();
        }
        //wait ack
        iti=Read(sci, byBufBW, 1);
        if(iti!=1)
        	return false;
        HomeScreen.log(false, "End TEST BW");

        
		// A profile of -1 selects code 5, and any other profile selects code 3.
		if(video.profile()==-1)
			iCodec=N2F_CODEC_MPEG4;
		else
			iCodec=N2F_CODEC_H263;
		// An audio rate of 1000 is sent as 8000; every other rate is sent unchanged.
		if(audio.rate()==1000)
			arate=8000;
		else
			arate=audio.rate();
		// Each value is split into a high byte then a low byte, keeping only the low 16 bits; a
		// width of 352 becomes 0x01,0x60. The block is 30 bytes long.
		byte[] byInfo ={0x50,0x31,0x46,
						(byte)((video.width()>>8)&0x00ff),(byte)(video.width()&0x00ff),
						(byte)((video.height()>>8)&0x00ff),(byte)(video.height()&0x00ff),
						(byte)iCodec,
						0x00,0x00,
						(byte)((arate>>8)&0x00ff),(byte)(arate&0x00ff),
						0x01,
						(byte)((audio.bits()>>8)&0x00ff),(byte)(audio.bits()&0x00ff),   
						0x00,0x00,
						0x00,0x00,
						0x00,0x00,0x00,0x00,0x00,
						0x00,0x00,0x00,0x00,0x00,
						0x00};
		HomeScreen.log(false, "w:"+video.width());
		HomeScreen.log(false, "h:"+video.height());
		HomeScreen.log(false, "c:"+iCodec);
		HomeScreen.log(false, "r:"+audio.rate());
		HomeScreen.log(false, "b:"+audio.bits());
		
		
		byte[] byBuf =new byte[5000];
		
		HomeScreen.log(false, "Send stream info");
		sco.write(byInfo, 0, byInfo.length);

		// stream info is padded with zeros to 1537 bytes
		HomeScreen.log(false, "Send remaing buff");
		// byBuf is still all zeros here, so this writes the 1507 padding bytes.
		sco.write(byBuf, 0, 1537-byInfo.length);
		sco.flush();

		//Now wait for ack
		
		//3073
		HomeScreen.log(false, "read answer");
		// The reply must be exactly 3073 bytes before the deadline, or the handshake fails.
		iletti=Read(sci, byBuf, 3073);
		if(iletti!=3073)
		{
			HomeScreen.log(false, "fail read:"+iletti+"/3073");
			return false;
		}
		HomeScreen.log(false, "read:"+iletti);
		
		i=0;
		_sWelcomeMsg="";
		// Stops at the first zero byte. The bytes after the 3073 read are still zero, so the scan
		// ends inside the buffer.
		while(byBuf[i]!=0)
		{
			_sWelcomeMsg+=(char)byBuf[i];
			i++;
		}
		HomeScreen.log(false, "WM:"+_sWelcomeMsg);

		//Now send user info
		//nick,pwd,sub,friendsonly
		//each 20 fields
		if (_sSubT.equals(""))
			_sSubT=_sNikname;
		_sSubT=_sSubT.trim();
		// Each of nickname, password and subtitle fills a fixed 20-byte slot at offsets 0, 20 and
		// 40. Longer text is cut and shorter text is zero-padded. Each char keeps only its low
		// byte. An empty subtitle has already been replaced by the nickname.
		iLenFields=20;
		i=0;
		ii=0;
		while(i<iLenFields)
		{
			if(i<_sNikname.length())
				byBuf[ii]=(byte)_sNikname.charAt(i);
			else
				byBuf[ii]=0;
			i++;
			ii++;
		}
		i=0;
		while(i<iLenFields)
		{
			if(i<_sPwd.length())
				byBuf[ii]=(byte)_sPwd.charAt(i);
			else
				byBuf[ii]=0;
			i++;
			ii++;
		}
		i=0;
		while(i<iLenFields)
		{
			if(i<_sSubT.length())
				byBuf[ii]=(byte)_sSubT.charAt(i);
			else
				byBuf[ii]=0;
			i++;
			ii++;
		}
		// The friends-only flag goes in byte 60, the last byte of the 61-byte block.
		if (_bFriendsOnly)
			byBuf[ii]=0x31;
		else
			byBuf[ii]=0x30;
		
		HomeScreen.log(false, "send user account info");
		is=iLenFields*3+1;
		sco.write(byBuf, 0, is);
		sco.flush();

		//now wait the answer;
		HomeScreen.log(false, "read answer");
		iletti=Read(sci, byBuf, is);
		if(iletti!=is)
		{
			HomeScreen.log(false, "fail read:"+iletti+"/"+is);
			return false;
		}
		HomeScreen.log(false, "read:"+iletti);
		// The reply must echo the full 61 bytes, and only its first byte decides the result.
		if(byBuf[0]!=0)
		{
			HomeScreen.log(false, "Auth.completed OK");
			_tsV=0;
			_tsA=0;
			return true;
		}
		else
		{
			HomeScreen.log(false, "Auth.failed");
			return false;
		}
	}
	
	protected void disconnect(DataInputStream sci, DataOutputStream sco)
		throws IOException
	{
		
	}

	
	
	
	
	
	protected boolean send(DataInputStream sci, DataOutputStream sco,
								boolean audio, boolean sync, int timestamp, int size, byte[] data)
		throws IOException
	{
        int iSent;
        int iBlock;
        long ts;
        
        // The first frame of each track after connect sends its own timestamp as the gap. Video at
        // 0, 40, 80 gives 0, 40, 40.
        if (audio==false)
        {
        	ts=timestamp-_tsV;
        	_tsV=timestamp;
        }
        else
        {
        	ts=timestamp-_tsA;
        	_tsA=timestamp;
        }
           
        //now send
        byte[] byHeader={  0x46,         //"F"
                                0x00,0x00,      //frame num
             					(byte)((ts>>8)&0x00ff),(byte)(ts&0x00ff),		//ts
                                (byte)((size>>8)&0x00ff),(byte)(size&0x00ff),			//size
                                audio?(byte)0x08:(byte)0x09};         
             	// The header holds the frame type (0x08 for audio, 0x09 for video) and only the
             	// low 16 bits of the gap and size. It is not flushed until a payload block is
             	// written, so with size 0 it stays buffered.
             	sco.write(byHeader, 0, 8);
            
            iSent=0;
            iBlock=1024;
            // The payload goes out in 1024-byte blocks, and only the last block shrinks: 2500
            // bytes go as 1024, 1024 and 452.
            while(iSent<size)
            {
            	if(iSent+iBlock>size)
            		iBlock=size-iSent;
              		sco.write(data,iSent,iBlock);
                    sco.flush();
            	iSent+=iBlock;
            }
			return true;
    }
}
