package CalveBex;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.Manager;
import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.ListFieldCallback;

/**
 * A list field whose rows are managers of cell fields, painted in columns by the callback. The set
 * of rows is fixed at construction.
 */
class TableListField extends ListField {
	/** The content of the table rows. */
	private TableRowManager[] _rows;

	/** Column widths in this table */
	private int[] _columnWidths;

	/** Padding between columns in this table */
	private int[] _horizontalPaddings;

	/**
	 * Creates a new TableListField.
	 * 
	 * @param contents
	 *            The contents of the table.
	 * @param columnWidths
	 *            The column widths of the table contents.
	 * @param horizontalPaddings
	 *            The padding after each column.
	 */
	public TableListField(Field[][] contents, int[] columnWidths,
			int[] horizontalPaddings) {
		// An empty contents array gives a list with zero rows.
		int numRows = contents.length;

		_rows = new TableRowManager[numRows];

		for (int curRow = 0; curRow < numRows; curRow++) {
			_rows[curRow] = new TableRowManager(this,
					contents[curRow]);
		}

		// Both arrays are kept by reference. A row may hold no more cells than columnWidths has
		// entries, and horizontalPaddings needs at least as many entries as columnWidths.
		_columnWidths = columnWidths;
		_horizontalPaddings = horizontalPaddings;

		setSize(numRows);
		setCallback(RENDERER);
	}

	/**
	 * Gets the column x coordinate from its index.
	 * 
	 * @param col
	 *            The column index (0-indexed).
	 * @return The column x-position.
	 */
	private int getColumnStart(int col) {
		// Sums the widths and paddings of all earlier columns. With widths {50, 80} and paddings
		// {5, 5}, column 1 starts at 55 and getColumnStart(2) is 140.
		int columnStart = 0;
		for (int i = 0; i < col; i++) {
			columnStart += _columnWidths[i];
			columnStart += _horizontalPaddings[i];
		}

		return columnStart;
	}

	/** A Manager to render rows in the table. */
	private static class TableRowManager extends Manager {
		/** The table this manager belongs to. */
		private final TableListField table;

		/**
		 * Creates a TableRowManager.
		 * 
		 * @param table
		 *            The TableList field that owns this row.
		 * @param rowContents
		 *            The row contents.
		 */
		public TableRowManager(TableListField table, Field[] rowContents) {
			super(0);

			this.table = table;

			for (int col = 0; col < rowContents.length; col++) {
				add(rowContents[col]);
			}
		}

		/**
		 * Draws the row by laying out and painting the field managers that
		 * contain the text to be rendered.
		 * 
		 * @param g
		 *            The graphics context.
		 * @param x
		 *            The row x-position from the left of the table.
		 * @param y
		 *            The row y-position from the top of the table.
		 * @param width
		 *            The row width.
		 * @param height
		 *            The row height.
		 */
		public void drawRow(Graphics g, int x, int y, int width, int height) {
			// Layout runs on every draw, so a row follows the current row height and column
			// widths.
			layout(width, height);

			setPosition(x, y);

			// The region clips and offsets painting to this row's extent; popContext must pair
			// with it.
			g.pushRegion(getExtent());
			subpaint(g);
			g.popContext();
		}

		protected void sublayout(int width, int height) {
			for (int col = 0; col < getFieldCount(); col++) {
				Field curCellField = getField(col);
				layoutChild(curCellField, table._columnWidths[col],
						getPreferredHeight());
				setPositionChild(curCellField, table.getColumnStart(col), 0);
			}

			// Every row is as wide as the whole table and one list row high.
			setExtent(getPreferredWidth(), getPreferredHeight());
		}

		public int getPreferredWidth() {
			return RENDERER.getPreferredWidth(table);
		}

		public int getPreferredHeight() {
			return table.getRowHeight();
		}
	}

	/**
	 * The ListFieldCallback that renders each row in the table by delegating
	 * the appropriate TableRowManager to render the given row.
	 */
	private static final ListFieldCallback RENDERER = new ListFieldCallback() {
		// Casts to TableListField, so this callback only works for that class.
		public void drawListRow(ListField listField, Graphics graphics,
				int index, int y, int width) {
			TableListField tableListField = (TableListField) listField;

			TableRowManager rowManager = tableListField._rows[index];

			// Rows always start at x=0 and use the list's row height.
			rowManager.drawRow(graphics, 0, y, width,
					tableListField.getRowHeight());
		}

		public int getPreferredWidth(ListField listField) {
			TableListField tableListField = (TableListField) listField;

			final int numColumns = tableListField._columnWidths.length;
			// Passing the column count gives the total width, including the padding after the last
			// column.
			return tableListField.getColumnStart(numColumns);
		}

		/** Not implemented. */
		public Object get(ListField listField, int index) {
			return null;
		}

		/** Not implemented. */
		public int indexOfList(ListField listField, String prefix, int start) {
			return -1;
		}
	};
}
