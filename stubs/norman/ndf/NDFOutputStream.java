// Stand-in for the settings-file library: the stream a block is written to.
package norman.ndf;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class NDFOutputStream extends DataOutputStream {
	public NDFOutputStream(OutputStream out) {
		super(out);
	}
}
