import java.io.IOException;

import norman.ndf.NDFBlock;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;

/**
 * Settings of the Scanning page, kept in the block "Scanning|OA|WS".
 */
public class ScanningBlock extends NDFBlock {
	// Bytes written by writeExternal: four ints
	int size = 16;
	int validFlags;
	int hookFlags;
	int excludeFlags;
	int unscannedMode;

	public void readExternal(NDFInputStream in) throws IOException, ClassNotFoundException {
		validFlags = in.readInt();
		hookFlags = in.readInt();
		excludeFlags = in.readInt();
		unscannedMode = in.readInt();
	}

	public void writeExternal(NDFOutputStream out) throws IOException {
		out.writeInt(validFlags);
		out.writeInt(hookFlags);
		out.writeInt(excludeFlags);
		out.writeInt(unscannedMode);
	}
}
