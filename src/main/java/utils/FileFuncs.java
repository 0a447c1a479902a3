/*
 * File helpers for listing, copying, folder creation, reading and writing text in a chosen
 * encoding, and bean XML serialization. The encoding choice travels as an EncType, which maps to
 * the Charset handed to the Commons IO and XMLEncoder calls.
 */
package utils;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileFuncs {

    public enum EncType {

        UTF8, CP1251;

        public Charset charset() {
            // CP1251 maps to windows-1251; Charset.forName throws if the runtime does not support
            // it.
            return this == UTF8 ? StandardCharsets.UTF_8 : Charset.forName("windows-1251");
        }
    }

    /**
     * Entries of dir whose name ends with "." + ext; "" gives every entry, folders included.
     */
    public static File[] getFiles(File dir, String ext) {
        // An empty ext passes every entry, folders included; otherwise the name must end with a
        // dot and ext, case-sensitively, e.g. "xml" keeps "a.xml" but not "a.XML".
        File[] files = dir.listFiles((d, name) -> ext.isEmpty() || name.endsWith("." + ext));
        // listFiles returns null when dir is not a folder or cannot be read; an empty array is
        // returned in that case.
        if (files == null) {
            return new File[0];
        }
        // File sorts lexicographically by path name, so the listing order is stable.
        Arrays.sort(files);
        return files;
    }

    public static List<String> getFileNames(File dir, String ext) {
        List<String> names = new ArrayList<>();
        for (File file : getFiles(dir, ext)) {
            names.add(file.getName());
        }
        return names;
    }

    public static void copy(String name, File fromDir, File toDir) throws IOException {
        // The file keeps its name in the target folder; copyFile overwrites an existing target.
        FileUtils.copyFile(new File(fromDir, name), new File(toDir, name));
    }

    /**
     * Makes the folder when missing; null when a file stands there or it can't be made.
     */
    public static File createOrOpenDirectory(File dir) {
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    public static void createFile(File file, String content, EncType enc) throws IOException {
        // writeStringToFile creates missing parent folders and replaces any existing content.
        FileUtils.writeStringToFile(file, content, enc.charset());
    }

    /**
     * Every line of a text file, for the import steps.
     */
    public static List<String> readLines(File file, EncType enc) throws IOException {
        return FileUtils.readLines(file, enc.charset());
    }

    public static void serializeToXML(Object bean, File file, String comment, EncType enc) throws IOException {
        // The charset name goes into the XML declaration; true asks for that declaration and 0
        // sets the indentation.
        try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)),
                enc.charset().name(), true, 0)) {
            encoder.writeObject(bean);
        }
    }

    public static Object deserializeFromXML(File file) throws IOException {
        try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)))) {
            // Only the first object in the file is read.
            return decoder.readObject();
        }
    }
}
