/*
 * Builds three settings pages for an on-access scanner and moves each page's choices between
 * checkbox states and blocks in an NDF file. createPage maps a page ID to a ScanningPage,
 * CleaningPage or OtherPage, each made of LeftSideLayout group boxes. The scanning and cleaning
 * pages follow one cycle. openFile reads a named block, fills the controls and keeps the block as
 * myBlock. getValues rebuilds a block from the controls, getModified compares the two, and
 * saveFile writes the rebuilt block and replaces myBlock. Read and write errors are printed rather
 * than thrown.
 */
import datarep.common.GroupBoxPanel;
import datarep.common.LeftSideLayout;
import datarep.common.Spacer;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norman.ndf.NDFFile;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;
import norman.nplg.NPage;
import norman.nplg.NPlugin;

public class Nvccf2 extends NPlugin {
	public Nvccf2() {
		setName("On-access\nscanner");
		setIconFile("On_access.gif");
	}

	/**
	 * Page IDs 0, 1 and 2 map to the scanning, cleaning and other pages; any other ID returns
	 * null, so callers must handle getting no page.
	 */
	public NPage createPage(int pageID) {
		switch(pageID) {
			case 0: return new ScanningPage(this);
			case 1: return new CleaningPage(this);
			case 2: return new OtherPage(this);
			default:
				return null;
		}
	}

	// Generate an on-access scanner plugin
	public int getPluginType() { return 2;	}

	public int getLoadOrder() { return 1; }

	// There are two pages
	public int getNumberOfPages() { return 2; }

	/**
	 * Three group boxes set when to scan, what to exclude and how to treat files that cannot be
	 * scanned. The page listens to the two exclude radio buttons to enable or disable the three
	 * file-type checkboxes under them.
	 */
	static class ScanningPage extends NPage implements ItemListener
	{
	 	private Nvccf2 plugin;
	 	/**
	 	 * Holds the block last loaded or saved; it stays null until openFile runs, and getModified
	 	 * treats null as modified.
	 	 */
	 	ScanningBlock myBlock;
		/**
		 * Radio groups: each allows one selected checkbox, so choosing one clears the others in
		 * its group.
		 */
		CheckboxGroup excludeGroup;
		CheckboxGroup cannotScanGroup;
		GroupBoxPanel strategyBox;
		GroupBoxPanel excludeBox;
		GroupBoxPanel unscannedBox;
		Checkbox scanOnOpenCheck;
		Checkbox scanOnCloseCheck;
		Checkbox excludeDefaultSettings;
		Checkbox excludeSpecify;
		Checkbox checkXFiles;
		Checkbox checkRemote;
		Checkbox checkExcludeList;
		Panel excludeTypesPanel;
		Panel excludeIndentPanel;
		Checkbox ignoreUnscanned;
		Checkbox warnIfUnscanned;
		Checkbox warnAndDenyUnscanned;

	 	public ScanningPage(Nvccf2 plugin) {
	 		super(new LeftSideLayout(0, 5, true));
	 		this.plugin = plugin;

			excludeGroup = new CheckboxGroup();
			cannotScanGroup = new CheckboxGroup();

			strategyBox = new GroupBoxPanel("Strategy", new LeftSideLayout(0, 0, false));
			excludeBox = new GroupBoxPanel("Exclude from scan",
				new LeftSideLayout(0, 0, false));
			unscannedBox = new GroupBoxPanel(
				"How to handle files that cannot be scanned",
				new LeftSideLayout(0, 0, false));

		    scanOnOpenCheck = new Checkbox("Scan files before they are used", false);
			scanOnCloseCheck = new Checkbox("Scan new or changed files", false);
			excludeDefaultSettings = new Checkbox("Use default values", true, excludeGroup);
			excludeSpecify = new Checkbox("Specify files to exclude from scan:", false, excludeGroup);
			checkXFiles = new Checkbox("Files of indeterminate format", true);
			checkRemote = new Checkbox("Files on network drives", false);
			checkExcludeList = new Checkbox("Files in exclude list", false);

			excludeTypesPanel = new Panel(new LeftSideLayout(0, 0, false));
			// A 10-pixel spacer goes before the type checkboxes so they appear nested under
			// "Specify files to exclude from scan".
			excludeIndentPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			ignoreUnscanned = new Checkbox("Ignore", false, cannotScanGroup);
			warnIfUnscanned = new Checkbox("Display warning", true, cannotScanGroup);
			warnAndDenyUnscanned = new Checkbox(
				"Display warning and deny access", false, cannotScanGroup);

			strategyBox.add(scanOnOpenCheck);
			strategyBox.add(scanOnCloseCheck);

			excludeTypesPanel.add(checkXFiles);
			excludeTypesPanel.add(checkRemote);
			excludeTypesPanel.add(checkExcludeList);
			excludeIndentPanel.add(new Spacer(10, 10));
			excludeIndentPanel.add(excludeTypesPanel);
			excludeBox.add(excludeDefaultSettings);
			excludeBox.add(excludeSpecify);
			excludeBox.add(excludeIndentPanel);

			unscannedBox.add(ignoreUnscanned);
			unscannedBox.add(warnIfUnscanned);
			unscannedBox.add(warnAndDenyUnscanned);

			add(strategyBox);
			add(excludeBox);
			add(unscannedBox);

	 		setName("Scanning");

			// Only the two exclude radio buttons are listened to; the three type checkboxes change
			// their enabled state only through these events, reset or openFile.
			excludeDefaultSettings.addItemListener(this);
			excludeSpecify.addItemListener(this);

			/* Disabled */
			scanOnOpenCheck.setEnabled(false);
	 	}

		/**
		 * Only SELECTED events act, so the type checkboxes follow the radio button just chosen:
		 * Specify enables them, default values disables them.
		 */
		public void itemStateChanged(ItemEvent e) {
		  Object src = e.getSource();

		  /* Update the enabled states in the exclude box */
		  if((src == excludeSpecify) && (e.getStateChange() == ItemEvent.SELECTED)) {
		    checkXFiles.setEnabled(true);
		    checkRemote.setEnabled(true);
		    checkExcludeList.setEnabled(true);
		  } else if((src == excludeDefaultSettings) && (e.getStateChange() == ItemEvent.SELECTED)) {
		    checkXFiles.setEnabled(false);
		    checkRemote.setEnabled(false);
		    checkExcludeList.setEnabled(false);
		  }
		}

		/**
		 * readMask bits pick sections: 1 for strategy, 4 for exclusions and 8 for unscanned
		 * handling. openFile passes one bit for each section its block lacks, so reset(4) restores
		 * only the exclude box. Enabled states are set here by hand because setState called from
		 * code fires no ItemEvent, so itemStateChanged does not run.
		 */
		public void reset(int readMask) {
		  /* Reset the panel to default values */
		  if((readMask & 1) != 0) {
		    scanOnOpenCheck.setState(true);
		    scanOnCloseCheck.setState(false);
		  }

		  if((readMask & 4) != 0) {
		    excludeDefaultSettings.setState(true);
		    checkXFiles.setState(false);
		    checkXFiles.setEnabled(false);
		    checkRemote.setState(false);
		    checkRemote.setEnabled(false);
		    checkExcludeList.setState(true);
		    checkExcludeList.setEnabled(false);
		  }

		  if((readMask & 8) != 0) {
		    warnIfUnscanned.setState(true);
		  }
		}

		public void openFile(File path, InputStream nvsetIS) {
		  NDFFile myNdf = new NDFFile(0, path.getAbsolutePath());
		  ScanningBlock s = new ScanningBlock();
		  try {
		    // The block name must match the one saveFile writes. If reading fails, the exception
		    // is printed and s keeps its constructed values, and the flag checks below decide
		    // which sections fall back to defaults.
		    byte[] myByteArray = myNdf.readBlock("Scanning|OA|WS", 0);
		    s.readExternal(new NDFInputStream(new ByteArrayInputStream(myByteArray)));
		  } catch (ClassNotFoundException e) {
		    System.out.println("Fatal error: Class not found");
		  } catch (IOException e) {
		    System.out.println("ScanningBlock: " + e);
		  }

		  if((s.validFlags & 1) == 0) {
		    reset(1);
		  } else {
		    // Bit 1 is forced on before display, so the disabled scan-on-open checkbox shows
		    // checked and getModified compares against hook flags that include it.
		    s.hookFlags |= 1;

		    scanOnOpenCheck.setState((s.hookFlags & 1) != 0);
		    scanOnCloseCheck.setState((s.hookFlags & 2) != 0);
		  }

		  if((s.validFlags & 4) == 0) {
		    reset(4);
		  } else {
		    // Bit 4 means explicit exclusions, so Specify is selected and the type checkboxes are
		    // enabled directly, since setState fires no event. Exclude bits are 1 for network
		    // drives, 2 for indeterminate format and 4 for the exclude list.
		    excludeSpecify.setState(true);
		    checkXFiles.setEnabled(true);
		    checkRemote.setEnabled(true);
		    checkExcludeList.setEnabled(true);

		    checkXFiles.setState((s.excludeFlags & 2) != 0);
		    checkRemote.setState((s.excludeFlags & 1) != 0);
		    checkExcludeList.setState((s.excludeFlags & 4) != 0);
		  }

		  if((s.validFlags & 8) == 0) {
		    reset(8);
		  } else {
		    // Mode 1 means ignore and 2 means warn; any other value selects warn-and-deny, which
		    // getValues writes as 3.
		    if(s.unscannedMode == 1)
		      ignoreUnscanned.setState(true);
		    else if(s.unscannedMode == 2)
		      warnIfUnscanned.setState(true);
		    else
		      warnAndDenyUnscanned.setState(true);
		  }

		  // Stored even when reading failed, so getModified always has a baseline after openFile.
		  myBlock = s;
		}

		ScanningBlock getValues() {
		  ScanningBlock s = new ScanningBlock();

		  /* Translate state of hook control checkboxes into hook flags */
		  if(scanOnOpenCheck.getState()) {
		    s.hookFlags |= 1;
		  }

		  /* Scanning of new or changed files sets two hook flags */
		  if(scanOnCloseCheck.getState()) {
		    // The value 6 sets bits 2 and 4 together; with both boxes checked hookFlags gains 1|6
		    // = 7. openFile shows scan-on-close checked whenever bit 2 is present.
		    s.hookFlags |= 6;
		  }

		  // Strategy and unscanned handling are always marked valid, while exclusions are marked
		  // only when Specify is chosen, so validFlags ends at 1|4|8 = 13 or 1|8 = 9.
		  s.validFlags = 1;

		  if(excludeSpecify.getState()) {
		    /* Translate state of file type checkboxes into exclude flags */
		    if(checkXFiles.getState()) {
		      s.excludeFlags |= 2;
		    }

		    if(checkRemote.getState()) {
		      s.excludeFlags |= 1;
		    }

		    if(checkExcludeList.getState()) {
		      s.excludeFlags |= 4;
		    }

		    s.validFlags |= 4;
		  }

		  // With no button selected, getSelectedCheckbox returns null, which matches neither test
		  // and gives mode 3.
		  Checkbox cb = cannotScanGroup.getSelectedCheckbox();
		  if(cb == ignoreUnscanned)
		    s.unscannedMode = 1;
		  else if(cb == warnIfUnscanned)
		    s.unscannedMode = 2;
		  else
		    s.unscannedMode = 3;

		  s.validFlags |= 8;

		  return s;
		}

		public boolean getModified() {
		  if(myBlock == null)
		    return true;  /* Not loaded yet */

		  ScanningBlock s = getValues();

		  // A section's values are compared only when its valid bit is set. A changed validFlags
		  // already counts as modified, for example loaded 9 against current 13 after choosing
		  // Specify. A block loaded without bit 1 always differs, because getValues always sets
		  // bit 1.
		  if(s.validFlags != myBlock.validFlags) {
		    return true;
		  }

		  if((s.validFlags & 1) != 0 && s.hookFlags != myBlock.hookFlags) {
		    return true;
		  }

		  if((s.validFlags & 4) != 0 && s.excludeFlags != myBlock.excludeFlags) {
		    return true;
		  }

		  if((s.validFlags & 8) != 0 && s.unscannedMode != myBlock.unscannedMode) {
		    return true;
		  }

		  return false;  /* Same as original values */
		}

		public void saveFile (File path, OutputStream nvsetOS) {
		  NDFFile myNdf = new NDFFile(0, path.getAbsolutePath());
		  ScanningBlock s = getValues();

		  // s.size only sets the starting buffer capacity; the stream grows if writeExternal
		  // writes more.
		  ByteArrayOutputStream baos = new ByteArrayOutputStream(s.size);
		  try {
		    s.writeExternal(new NDFOutputStream(baos));
		    myNdf.writeBlock("Scanning|OA|WS", 4096, baos.toByteArray());
		    // myBlock is updated only when a write succeeds, and getModified compares against it.
		    myBlock = s;
		  } catch(FileNotFoundException e) {
		    // When the write throws FileNotFoundException, the file is created with createFile(2)
		    // and the same bytes are written once more. A second failure only prints a message and
		    // leaves myBlock as it was.
		    try {
		      myNdf.createFile(2);
		      myNdf.writeBlock("Scanning|OA|WS", 4096, baos.toByteArray());
		      myBlock = s;
		    } catch (IOException ee) {
		      System.out.println("Unable to create file " + path.getAbsolutePath());
		    }
		  } catch (IOException e) {
		    System.out.println(e);
		  }
		}
	}

	/**
	 * A single radio group chooses deny access, remove or ask user. The choice is stored as two
	 * flag words in a CleaningBlock, each either set to all ones or left untouched.
	 */
	static class CleaningPage extends NPage
	{
	 	private Nvccf2 plugin;
	 	CleaningBlock myBlock;
		CheckboxGroup cleaningGroup;
		Checkbox denyAccess;
		Checkbox removeInfected;
		Checkbox queryUser;
		GroupBoxPanel groupBox;

	 	public CleaningPage(Nvccf2 plugin) {
	 		super(new LeftSideLayout(0, 5, true));
	 		this.plugin = plugin;
            
			cleaningGroup = new CheckboxGroup();

			denyAccess = new Checkbox("Deny access", false, cleaningGroup);
			removeInfected = new Checkbox("Remove", false, cleaningGroup);
			queryUser = new Checkbox("Ask user what to do", true, cleaningGroup);

			groupBox = new GroupBoxPanel(
				"How to handle viruses, trojans, worms, etc.",
				new LeftSideLayout(0, 0, false));

			groupBox.add(denyAccess);
			groupBox.add(removeInfected);
			groupBox.add(queryUser);

			add(groupBox);

	 		setName("Cleaning");
	 	}

		/**
		 * Every mask except exactly 3 is ignored. openFile passes 3 when the block has neither bit
		 * 1 nor bit 2, and the default then shown is Remove.
		 */
		public void reset(int readMask) {
	 		/* Reset the panel to default values */
			if(readMask == 3) {
				removeInfected.setState(true);
			}
		}

	    public void openFile(File path, InputStream nvsetIS) {
			NDFFile myNdf = new NDFFile(0, path.getAbsolutePath());
			CleaningBlock c = new CleaningBlock();

			try {
				byte[] myByteArray = myNdf.readBlock("Cleaning|OA|WS", 0);
				c.readExternal(new NDFInputStream(new ByteArrayInputStream(myByteArray)));
				myBlock = c;
			} catch (ClassNotFoundException e) {
				System.out.println("Fatal error: Class not found");
			} catch (IOException e) {
				System.out.println("CleaningBlock: " + e);
			}

			if((c.validFlags & 3) == 0)
			{
				reset(3);
			}
			else
			{
				// ~0 has all bits set (-1). Deny access is checked first, so a block with both
				// words at all ones shows Deny access, and any other combination shows Ask user.
				if(c.dontCleanFlags == ~0)
					denyAccess.setState(true);
				else if(c.cleanFlags == ~0)
					removeInfected.setState(true);
				else
					queryUser.setState(true);
			}

			myBlock = c;
		}

		CleaningBlock getValues() {
			CleaningBlock c = new CleaningBlock();
			Checkbox cb = cleaningGroup.getSelectedCheckbox();
			
			// Ask user leaves both words as constructed, deny sets only dontCleanFlags, and remove
			// sets only cleanFlags.
			if(cb == denyAccess) {
				c.dontCleanFlags = ~0;
			} else if (cb == removeInfected) {
				c.cleanFlags = ~0;
			}
			
			c.validFlags += 3;
						  
			return c;
		}
		
		
		public boolean getModified() {
			if(myBlock == null)
				return true;	// Not loaded yet
			
			CleaningBlock c = getValues();
			
			// Unlike the scanning page, every field is compared regardless of validFlags;
			// switching from Remove to Deny access changes both words.
			return (c.validFlags != myBlock.validFlags) ||
				   (c.cleanFlags != myBlock.cleanFlags) ||
				   (c.dontCleanFlags != myBlock.dontCleanFlags);
		}
		
		/**
		 * Uses the same write-then-create-and-retry sequence as the scanning page, under the block
		 * name that openFile reads.
		 */
		public void saveFile (File path, OutputStream nvsetOS) {
			NDFFile myNdf = new NDFFile(0,path.getAbsolutePath());
			CleaningBlock c =  getValues();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(c.size);
			try {
				c.writeExternal(new NDFOutputStream(baos));
				myNdf.writeBlock("Cleaning|OA|WS",4096, baos.toByteArray());
				myBlock = c;
			} catch (FileNotFoundException e) {
				try {
					myNdf.createFile(2);
					myNdf.writeBlock("Cleaning|OA|WS",4096,baos.toByteArray());
					myBlock = c;
				} catch (IOException ee) {
				    System.out.println("Unable to create file " + path.getAbsolutePath());
			    }
		    } catch (IOException e) {
			    System.out.println(e);
		    }
		}
	}

	/**
	 * Holds two user-interface checkboxes with no file block behind them; opening a file only
	 * restores their defaults.
	 */
	static class OtherPage extends NPage
	{
		private Nvccf2 plugin;
		Checkbox allowDisable;
		Checkbox msgAfterRepair;
		GroupBoxPanel uiOptions;

	 	public OtherPage(Nvccf2 plugin) {
	 		super(new LeftSideLayout(0, 5, true));
	 		this.plugin = plugin;

			allowDisable = new Checkbox("Allow scanning to be disabled", false);
			msgAfterRepair = new Checkbox("Display message after automatic repair", true);
			uiOptions = new GroupBoxPanel("User interface options",
				new LeftSideLayout(0, 5, false));

			uiOptions.add(allowDisable);
			uiOptions.add(msgAfterRepair);
			add(uiOptions);

	 		setName("Other");
	 	}

		/**
		 * readMask is ignored: every call sets both checkboxes to their defaults, and openFile
		 * passes -1.
		 */
		public void reset(int readMask) {
	 		/* Reset the panel to default values */
	 		allowDisable.setState(false);
	 		msgAfterRepair.setState(true);
		}

	 	public void openFile(File path, InputStream nvsetIS) {
			// Nothing is read from path or nvsetIS, so opening a file always shows the default
			// states.
			reset(-1);
		}
	}
}
