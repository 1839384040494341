/*
 * Exercises the Nvccf2 plug-in through its pages: each test drives the AWT checkboxes directly and
 * saves and reopens settings files in a JUnit temporary folder. The helpers build a fresh plug-in
 * for every page and call openFile, so a reopened page knows only what an earlier saveFile put on
 * disk. The tests cover the registered name, icon and page count, the defaults used when the file
 * or its block is absent, and how the exclude choice enables its options. They also check that
 * saving one page's block leaves the other page's block readable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.io.File;

import norman.ndf.NDFFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Nvccf2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new plug-in per call means no state carries over between page instances; openFile gets
	 * null for its stream argument.
	 */
	private static Nvccf2.ScanningPage scanning(File file) {
		Nvccf2.ScanningPage page = (Nvccf2.ScanningPage) new Nvccf2().createPage(0);
		page.openFile(file, null);
		return page;
	}

	private static Nvccf2.CleaningPage cleaning(File file) {
		Nvccf2.CleaningPage page = (Nvccf2.CleaningPage) new Nvccf2().createPage(1);
		page.openFile(file, null);
		return page;
	}

	/**
	 * The three file-type boxes must always share one enabled state, which follows the exclude
	 * choice.
	 */
	private static void assertExcludeEnabled(Nvccf2.ScanningPage page, boolean enabled) {
		assertEquals(enabled, page.checkXFiles.isEnabled());
		assertEquals(enabled, page.checkRemote.isEnabled());
		assertEquals(enabled, page.checkExcludeList.isEnabled());
	}

	/**
	 * In AWT, setState fires no item listeners, so an ITEM_STATE_CHANGED event is dispatched to
	 * run the listener the page reacts with.
	 */
	private static void select(Checkbox box) {
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
	}

	/**
	 * IDs 3 and -1 must give null, and the icon must be found as a resource relative to the Nvccf2
	 * class.
	 */
	@Test
	public void registersNameIconAndPages() {
		Nvccf2 plugin = new Nvccf2();
		assertEquals("On-access\nscanner", plugin.getName());
		assertEquals("On_access.gif", plugin.getIconFile());
		assertEquals(2, plugin.getPluginType());
		assertEquals(1, plugin.getLoadOrder());
		assertEquals(2, plugin.getNumberOfPages());
		assertEquals("Scanning", plugin.createPage(0).getName());
		assertEquals("Cleaning", plugin.createPage(1).getName());
		assertEquals("Other", plugin.createPage(2).getName());
		assertNull(plugin.createPage(3));
		assertNull(plugin.createPage(-1));
		assertNotNull(Nvccf2.class.getResource(plugin.getIconFile()));
	}

	@Test
	public void scanningLoadsDefaultsFromMissingFileOrBlock() throws Exception {
		File file = tmp.newFile("empty.ndf");
		// createFile leaves a file with no blocks, so the loop covers a missing file and a file
		// that lacks the scanning block.
		new NDFFile(0, file.getPath()).createFile(2);
		for(File f : new File[] { new File(tmp.getRoot(), "missing.ndf"), file }) {
			Nvccf2.ScanningPage page = scanning(f);
			assertTrue(page.scanOnOpenCheck.getState());
			assertFalse(page.scanOnCloseCheck.getState());
			assertTrue(page.excludeDefaultSettings.getState());
			assertFalse(page.checkXFiles.getState());
			assertFalse(page.checkRemote.getState());
			assertTrue(page.checkExcludeList.getState());
			assertExcludeEnabled(page, false);
			assertTrue(page.warnIfUnscanned.getState());
			// Defaults count as unsaved changes, so a host that saves modified pages writes them
			// out.
			assertTrue(page.getModified());
		}
	}

	@Test
	public void scanningExcludeChoiceEnablesFileTypes() {
		Nvccf2.ScanningPage page = scanning(new File(tmp.getRoot(), "missing.ndf"));
		select(page.excludeSpecify);
		assertExcludeEnabled(page, true);
		select(page.excludeDefaultSettings);
		assertExcludeEnabled(page, false);
	}

	@Test
	public void scanningSavesAndReopens() {
		File file = new File(tmp.getRoot(), "new.ndf");
		Nvccf2.ScanningPage page = scanning(file);
		// setState fires no listener, so the enabled state checked after reopening has to come
		// from openFile itself.
		page.scanOnCloseCheck.setState(true);
		page.excludeSpecify.setState(true);
		page.checkXFiles.setState(true);
		page.checkRemote.setState(true);
		page.checkExcludeList.setState(false);
		page.ignoreUnscanned.setState(true);
		assertTrue(page.getModified());
		// The file did not exist before this call, so saveFile has to create it.
		page.saveFile(file, null);
		assertTrue(file.exists());

		page = scanning(file);
		// A page freshly loaded from a saved block reports no changes.
		assertFalse(page.getModified());
		assertTrue(page.scanOnOpenCheck.getState());
		assertTrue(page.scanOnCloseCheck.getState());
		assertTrue(page.excludeSpecify.getState());
		assertExcludeEnabled(page, true);
		assertTrue(page.checkXFiles.getState());
		assertTrue(page.checkRemote.getState());
		assertFalse(page.checkExcludeList.getState());
		assertTrue(page.ignoreUnscanned.getState());

		// Mode 3 is neither ignore nor warn
		page.warnAndDenyUnscanned.setState(true);
		assertTrue(page.getModified());
		page.saveFile(file, null);
		assertTrue(scanning(file).warnAndDenyUnscanned.getState());
	}

	/**
	 * Order used by the loop below: 0 is denyAccess, 1 removeInfected, 2 queryUser.
	 */
	private static Checkbox[] choices(Nvccf2.CleaningPage page) {
		return new Checkbox[] { page.denyAccess, page.removeInfected, page.queryUser };
	}

	@Test
	public void cleaningChoiceSurvivesBesideScanningBlock() {
		File file = new File(tmp.getRoot(), "both.ndf");
		// removeInfected is the default, and saving creates the file holding only the cleaning
		// block.
		Nvccf2.CleaningPage page = cleaning(file);
		assertTrue(page.removeInfected.getState());
		page.saveFile(file, null);
		assertTrue(file.exists());

		// The scanning block goes into the same file, and every cleaning save below must keep it.
		Nvccf2.ScanningPage scan = scanning(file);
		scan.scanOnCloseCheck.setState(true);
		scan.saveFile(file, null);

		// For example, with i = 2, queryUser is selected and saved; after reopening, it must still
		// be checked and scanOnClose must still be set.
		for(int i = 0; i < 3; i++) {
			page = cleaning(file);
			choices(page)[i].setState(true);
			page.saveFile(file, null);
			assertFalse(page.getModified());

			page = cleaning(file);
			assertFalse(page.getModified());
			assertTrue(choices(page)[i].getState());
			assertTrue(scanning(file).scanOnCloseCheck.getState());
		}
	}

	@Test
	public void otherPageAlwaysShowsDefaults() {
		// Checkbox states set before openFile must be replaced by defaults even though the file
		// does not exist.
		Nvccf2.OtherPage page = (Nvccf2.OtherPage) new Nvccf2().createPage(2);
		page.allowDisable.setState(true);
		page.msgAfterRepair.setState(false);
		page.openFile(new File(tmp.getRoot(), "any.ndf"), null);
		assertFalse(page.allowDisable.getState());
		assertTrue(page.msgAfterRepair.getState());
	}
}
