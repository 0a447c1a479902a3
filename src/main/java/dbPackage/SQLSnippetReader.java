/*
 * Loads a classpath resource of SQL snippets once, in the constructor, into a map keyed "TYPE
 * name", and returns sections by element type and name. Lines are buffered until the next marker
 * or the end, and put then stores the finished section; getSection and getNames build the key
 * prefix from DBElementType.name(), so a marker must spell the enum constant exactly.
 */
package dbPackage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Reads the SQL snippet resource: sections start with a line "--@TYPE name" and run to the next
 * such line.
 */
public class SQLSnippetReader {

    private static final String MARK = "--@";
    private final Map<String, String> sections = new HashMap<>();

    public SQLSnippetReader(String resource) throws IOException {
        try (InputStream in = SQLSnippetReader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("No SQL snippet resource " + resource);
            }
            // Null until the first marker, so put drops any lines above it.
            String key = null;
            StringBuilder text = new StringBuilder();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                if (line.startsWith(MARK)) {
                    put(key, text);
                    key = line.substring(MARK.length()).trim().replaceAll("\\s+", " ");
                    text = new StringBuilder();
                } else {
                    text.append(line).append("\n");
                }
            }
            // Stores the last section, which has no marker after it.
            put(key, text);
        }
    }

    private void put(String key, StringBuilder text) {
        if (key != null) {
            sections.put(key, text.toString().trim());
        }
    }

    /**
     * The section's text, or "" when it is absent.
     */
    public String getSection(ContentDBFunc.DBElementType type, String name) {
        return sections.getOrDefault(type.name() + " " + name, "");
    }

    /**
     * The names of the sections of this type.
     */
    public Set<String> getNames(ContentDBFunc.DBElementType type) {
        String prefix = type.name() + " ";
        return sections.keySet().stream().filter(key -> key.startsWith(prefix))
                .map(key -> key.substring(prefix.length())).collect(Collectors.toSet());
    }
}
