// Stand-in for the host program's plug-in API: the base class of a plug-in.
package norman.nplg;

public abstract class NPlugin {
	private String name;
	private String iconFile;

	public void setName(String name) { this.name = name; }

	public String getName() { return name; }

	public void setIconFile(String iconFile) { this.iconFile = iconFile; }

	public String getIconFile() { return iconFile; }

	public abstract NPage createPage(int pageID);

	public abstract int getPluginType();

	public abstract int getLoadOrder();

	public abstract int getNumberOfPages();
}
