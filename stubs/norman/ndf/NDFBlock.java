// Stand-in for the settings-file library: the base of a block that a page keeps in a settings file.
package norman.ndf;

import java.io.IOException;

public abstract class NDFBlock {
	public abstract void readExternal(NDFInputStream in) throws IOException, ClassNotFoundException;

	public abstract void writeExternal(NDFOutputStream out) throws IOException;
}
