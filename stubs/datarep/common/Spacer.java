// Stand-in for the AWT helper library: an empty component of a fixed size.
package datarep.common;

import java.awt.Component;
import java.awt.Dimension;

public class Spacer extends Component {
	private Dimension size;

	public Spacer(int width, int height) {
		size = new Dimension(width, height);
	}

	public Dimension getPreferredSize() { return new Dimension(size); }

	public Dimension getMinimumSize() { return new Dimension(size); }
}
