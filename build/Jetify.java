/*
 * Copies every file entry of the jar at args[0] into the folder at args[1], skipping directory
 * entries and META-INF. Along the way it runs each .class entry through ASM with a fixed
 * old-to-new name table and writes every other entry unchanged. Output paths follow the entry
 * names, so the folder mirrors the jar's package layout.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * What Android's Jetifier does for a library built against the old support library (ARouter's API):
 * rewrites its references to the support classes into their AndroidX names and unpacks it into a
 * class folder. Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java library.jar outDir
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Map<String, String> names = new HashMap<>();
        names.put("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat");
        names.put("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat");
        names.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        // Each annotation keeps its simple name, e.g. android/support/annotation/Nullable becomes
        // androidx/annotation/Nullable.
        for (String annotation : new String[]{"NonNull", "Nullable", "RequiresApi"}) {
            names.put("android/support/annotation/" + annotation, "androidx/annotation/" + annotation);
        }
        // Keys are internal names with slashes, and any class not in the table keeps its name.
        SimpleRemapper remapper = new SimpleRemapper(names);
        try (ZipFile jar = new ZipFile(args[0])) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries need no copy because each file's folders are made when the
                // file is written.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                byte[] data;
                try (InputStream in = jar.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 make ASM compute neither frames nor stack sizes, so those are
                    // written as read, with only their class names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // The entry name becomes a path under the output folder, e.g. a/b/C.class becomes
                // outDir/a/b/C.class.
                File out = new File(args[1], entry.getName());
                // The result of mkdirs is not checked, so a folder that cannot be made shows up as
                // an exception from FileOutputStream.
                out.getParentFile().mkdirs();
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(data);
                }
            }
        }
    }
}
