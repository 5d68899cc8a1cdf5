/*
 * Stand-in support, not part of the app: reads the stand-ins' seed data, stubs/seed.txt (or the
 * file named by the system property wcb.seed), into tables of '|'-split rows.
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Seed {

    /** the seed file; the files its rows name lie beside it */
    public static Path path() {
        return Paths.get(System.getProperty("wcb.seed", "stubs/seed.txt"));
    }

    public static Map<String, List<String[]>> load() {
        Map<String, List<String[]>> tables = new LinkedHashMap<>();
        List<String[]> table = null;
        try {
            for (String line : Files.readAllLines(path(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    table = new ArrayList<>();
                    tables.put(line.substring(1, line.length() - 1), table);
                } else if (table != null) {
                    table.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable", e);
        }
        return tables;
    }
}
