import java.io.IOException;

import norman.ndf.NDFBlock;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;

/**
 * Settings of the Cleaning page, kept in the block "Cleaning|OA|WS".
 */
public class CleaningBlock extends NDFBlock {
	// Bytes written by writeExternal: three ints
	int size = 12;
	int validFlags;
	int cleanFlags;
	int dontCleanFlags;

	public void readExternal(NDFInputStream in) throws IOException, ClassNotFoundException {
		validFlags = in.readInt();
		cleanFlags = in.readInt();
		dontCleanFlags = in.readInt();
	}

	public void writeExternal(NDFOutputStream out) throws IOException {
		out.writeInt(validFlags);
		out.writeInt(cleanFlags);
		out.writeInt(dontCleanFlags);
	}
}
