// Stand-in for the host program: loads a plug-in by class name and shows its pages
// for one settings file.
package norman.nplg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public class PluginHost {
	/* Usage: PluginHost <plug-in class> <settings file> */
	public static void main(String[] args) throws Exception {
		NPlugin plugin = (NPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		File file = new File(args[1]);

		Frame frame = new Frame(plugin.getName().replace('\n', ' '));
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
			plugin.getClass().getResource(plugin.getIconFile())));

		CardLayout cardLayout = new CardLayout();
		Panel cards = new Panel(cardLayout);
		Choice choice = new Choice();
		NPage[] pages = new NPage[plugin.getNumberOfPages()];
		for(int i = 0; i < pages.length; i++) {
			pages[i] = plugin.createPage(i);
			pages[i].openFile(file, null);
			cards.add(pages[i], pages[i].getName());
			choice.add(pages[i].getName());
		}
		choice.addItemListener(e -> cardLayout.show(cards, choice.getSelectedItem()));

		Button save = new Button("Save");
		save.addActionListener(e -> {
			for(NPage page : pages) {
				if(page.getModified()) {
					page.saveFile(file, null);
					System.out.println("Saved " + page.getName());
				}
			}
		});

		frame.add(choice, BorderLayout.NORTH);
		frame.add(cards, BorderLayout.CENTER);
		frame.add(save, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		frame.pack();
		frame.setVisible(true);
	}
}
