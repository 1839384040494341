// Stand-in for the settings-file library: a settings file of named blocks on disk.
// Format: the number of blocks, then for each its name (UTF), length and bytes.
package norman.ndf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NDFFile {
	private File file;

	public NDFFile(int mode, String path) {
		file = new File(path);
	}

	/* The bytes last written under name */
	public byte[] readBlock(String name, int flags) throws IOException {
		byte[] data = readBlocks().get(name);
		if(data == null)
			throw new IOException("No block " + name + " in " + file);
		return data;
	}

	/* Replaces the block of that name and keeps the others; the file must exist */
	public void writeBlock(String name, int size, byte[] data) throws IOException {
		Map<String, byte[]> blocks = readBlocks();
		blocks.put(name, data);
		writeBlocks(blocks);
	}

	public void createFile(int version) throws IOException {
		writeBlocks(new LinkedHashMap<String, byte[]>());
	}

	// A missing file throws FileNotFoundException here
	private Map<String, byte[]> readBlocks() throws IOException {
		try (DataInputStream in = new DataInputStream(
				new BufferedInputStream(new FileInputStream(file)))) {
			Map<String, byte[]> blocks = new LinkedHashMap<String, byte[]>();
			for(int n = in.readInt(); n > 0; n--) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				blocks.put(name, data);
			}
			return blocks;
		}
	}

	private void writeBlocks(Map<String, byte[]> blocks) throws IOException {
		try (DataOutputStream out = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeInt(blocks.size());
			for(Map.Entry<String, byte[]> block : blocks.entrySet()) {
				out.writeUTF(block.getKey());
				out.writeInt(block.getValue().length);
				out.write(block.getValue());
			}
		}
	}
}
