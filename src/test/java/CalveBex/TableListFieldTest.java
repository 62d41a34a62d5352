package CalveBex;

import static org.junit.Assert.assertEquals;

import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.LabelField;

import org.junit.Test;

public class TableListFieldTest {
	/** Notes where it is painted: its row's y and its own x. */
	static class Cell extends LabelField {
		String place;

		Cell() {
			super("");
		}

		protected void paint(Graphics graphics) {
			place = getManager().getExtent().y + ":" + getExtent().x;
		}
	}

	@Test
	public void cellsArePaintedAtTheColumnStartsOfEachRow() {
		Cell[][] cells = { { new Cell(), new Cell(), new Cell() }, { new Cell(), new Cell(), new Cell() } };
		// An anonymous subclass, since layout and paint are protected.
		new TableListField(cells, new int[] { 50, 80, 30 }, new int[] { 5, 7, 0 }) {
			{
				layout(320, 240);
				paint(new Graphics());
			}
		};
		// each column starts after the widths and paddings of the columns before it
		assertEquals("0:0 0:55 0:142", cells[0][0].place + " " + cells[0][1].place + " " + cells[0][2].place);
		// Rows are one 20-high line apart; columns start at 0, 50+5=55 and 55+80+7=142.
		assertEquals("20:0 20:55 20:142", cells[1][0].place + " " + cells[1][1].place + " " + cells[1][2].place);
	}
}
