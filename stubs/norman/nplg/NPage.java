// Stand-in for the host program's plug-in API: one settings page of a plug-in.
package norman.nplg;

import java.awt.LayoutManager;
import java.awt.Panel;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class NPage extends Panel {
	public NPage(LayoutManager layout) {
		super(layout);
	}

	public abstract void reset(int readMask);

	public abstract void openFile(File path, InputStream nvsetIS);

	/* A page with nothing to save */
	public void saveFile(File path, OutputStream nvsetOS) {
	}

	public boolean getModified() {
		return false;
	}
}
