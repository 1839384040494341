// Stand-in for the settings-file library: the stream a block is read from.
package norman.ndf;

import java.io.DataInputStream;
import java.io.InputStream;

public class NDFInputStream extends DataInputStream {
	public NDFInputStream(InputStream in) {
		super(in);
	}
}
