// Stand-in for the AWT helper library: stacks components top to bottom against the left side,
// each at its preferred height, stretched to the container's width when fill is set.
package datarep.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class LeftSideLayout implements LayoutManager {
	private int indent;
	private int gap;
	private boolean fill;

	public LeftSideLayout(int indent, int gap, boolean fill) {
		this.indent = indent;
		this.gap = gap;
		this.fill = fill;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int x = in.left + indent;
		int y = in.top;
		int width = parent.getWidth() - x - in.right;
		for(Component c : parent.getComponents()) {
			Dimension d = c.getPreferredSize();
			c.setBounds(x, y, fill ? width : d.width, d.height);
			y += d.height + gap;
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	private Dimension size(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		Dimension total = new Dimension(0, 0);
		for(Component c : parent.getComponents()) {
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			total.width = Math.max(total.width, d.width);
			total.height += (total.height > 0 ? gap : 0) + d.height;
		}
		total.width += in.left + indent + in.right;
		total.height += in.top + in.bottom;
		return total;
	}
}
