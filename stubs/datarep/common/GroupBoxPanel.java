// Stand-in for the AWT helper library: a panel framed by a line with its title in the top edge.
package datarep.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

public class GroupBoxPanel extends Panel {
	private String title;

	public GroupBoxPanel(String title, LayoutManager layout) {
		super(layout);
		this.title = title;
	}

	// Before the panel is added anywhere it has no font of its own
	private FontMetrics metrics() {
		Font font = getFont();
		return getFontMetrics(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12));
	}

	/* Keeps the contents inside the frame and below the title */
	public Insets getInsets() {
		return new Insets(metrics().getHeight() + 2, 10, 8, 10);
	}

	/* Wide enough for the title */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = Math.max(d.width, metrics().stringWidth(title) + 20);
		return d;
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		int top = fm.getHeight() / 2;
		g.drawRect(2, top, getWidth() - 5, getHeight() - top - 3);
		g.clearRect(8, 0, fm.stringWidth(title) + 4, fm.getHeight());
		g.drawString(title, 10, fm.getAscent());
		super.paint(g);
	}
}
