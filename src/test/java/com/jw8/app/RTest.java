/*
 * Checks that aapt2 links each resource at the ID the app's R class gives it. The test writes R's
 * fields as stable IDs, compiles and links the resources, then compares the symbols aapt2 writes
 * with the expected set.
 */
package com.jw8.app;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

public class RTest {
    @Test
    public void aapt2LinksEachResourceAtItsIdInR() throws Exception {
        StringBuilder ids = new StringBuilder();
        Set<String> want = new TreeSet<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + " " + field.getName();
                // Pads to eight hex digits so the text matches aapt2's symbol lines exactly.
                String id = String.format("0x%08x", field.getInt(null));
                ids.append(BuildConfig.APPLICATION_ID + ":" + name.replace(' ', '/') + " = " + id + "\n");
                want.add("int " + name + " " + id);
            }
        }
        Files.write(Paths.get("target/ids.txt"), ids.toString().getBytes());
        run("aapt2", "compile", "--dir", "src/main/res", "-o", "target/res.zip");
        run("aapt2", "link", "--manifest", "src/main/AndroidManifest.xml", "--stable-ids", "target/ids.txt",
                "--output-text-symbols", "target/R.txt", "-o", "target/app.apk", "target/res.zip");
        // Both sides are sets, so line order and duplicate lines do not matter.
        assertEquals(want, new TreeSet<>(Files.readAllLines(Paths.get("target/R.txt"))));
    }

    private static void run(String... command) throws Exception {
        // A nonzero exit fails the test before a stale R.txt can be read.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
