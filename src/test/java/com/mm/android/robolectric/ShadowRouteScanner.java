/*
 * Lists the classes directly inside a package by asking the test class loader for every class-path
 * root that holds the package's directory. Roots that are directories are read with File, roots
 * inside jars by walking the jar's entries, and roots with any other protocol are skipped. The
 * names go into a set, so a class found under two roots appears once.
 */
package com.mm.android.robolectric;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds its generated route tables by scanning the app's dex files, which a JVM has none of. Under
 * Robolectric this lists the same classes from the class path instead.
 */
@Implements(ClassUtils.class)
public class ShadowRouteScanner {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        // Turns the package into a resource path, e.g. "a.b.routes" becomes "a/b/routes".
        // getResources then yields one URL for each class-path root that has that directory.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowRouteScanner.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.getPath()).listFiles();
                // listFiles gives null when the path is not a readable directory; such a root adds
                // nothing.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".class")) {
                        // Only files directly in the directory are taken, with the six characters
                        // of ".class" cut off, e.g. "Foo.class" becomes packageName + ".Foo".
                        classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // The jar is closed once its entries have been listed.
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        // Keeps entries under path/ that end in .class and have no further slash
                        // after the prefix, so for "a/b" the entry "a/b/C.class" is kept and
                        // "a/b/c/D.class" from a subpackage is not.
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return classNames;
    }
}
