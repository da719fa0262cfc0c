package jka.mem;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A Jattrstorage whose values are opened from and saved to settings files, and set by presets.
 */
public class JattrstorageFile extends Jattrstorage {

    /**
     * Null makes the chooser start in the user's default directory.
     */
    protected File settingsFolder = null;

    public JattrstorageFile() throws Exception {
        declareIO(1, 6);
    }

    protected File getSettingsFolder() {
        return settingsFolder;
    }

    protected String getFileExtension() {
        return ".txt";
    }

    protected String getFileDescription() {
        return "Settings";
    }

    /** Asks for a settings file and loads it. */
    public void open() {
        File f = chooseFile(false);
        if (f != null) loadSettings(f);
    }

    /** Asks for a settings file and saves the values in it. */
    public void save() {
        File f = chooseFile(true);
        // Only the selected preset is written.
        if (f != null) AttrStore.writeAll(f);
    }

    private File chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(getSettingsFolder());
        // The filter takes the extension without its dot, so an override must keep the leading
        // dot.
        chooser.setFileFilter(new FileNameExtensionFilter(getFileDescription(), getFileExtension().substring(1)));
        // With no owner, the dialog is centred on the screen.
        int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
        if (result != JFileChooser.APPROVE_OPTION) return null;
        File f = chooser.getSelectedFile();
        // Saving "a" gives "a.txt"; opening takes the name as chosen.
        if (save && !f.getName().endsWith(getFileExtension())) f = new File(f.getPath()+getFileExtension());
        return f;
    }

    /** The file's values go in the stores, and every attribute is reloaded. */
    protected void loadSettings(File f) {
        // Read before the reload, so the attributes see the file's values.
        AttrStore.readAll(f);
        reloadAll();
    }

    protected void applyPreset(AttrKey ak) {
        addAttr(ak);
    }

    protected void applyPresetAt(String loc, AttrKey ak) {
        addAttrNamed(loc, ak);
    }
}
