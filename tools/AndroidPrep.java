/*
 * AndroidPrep: the part of an Android build that Maven cannot do by itself.
 *
 * Run by exec-maven-plugin in generate-sources as a single-file Java program (JDK 11+:
 * "java tools/AndroidPrep.java ..."), so it needs no compilation step and no other tool than
 * the JDK and Debian's aapt.
 *
 *  1. Unzips every AAR that Maven resolved (the lists come from dependency:build-classpath,
 *     in Maven's resolution order) into <work>/<artifact-file-name>/.
 *  2. Copies the classes of each AAR's classes.jar and libs/*.jar into target/classes (main
 *     AARs) or target/test-classes (test-scoped AARs such as androidx.test:monitor), so they are
 *     on the compile, test and exec class paths without system-scope dependencies.
 *  3. Runs aapt once over the app's res/ plus every AAR's res/ (as overlays, app first, then
 *     the AARs in Maven's order) with --extra-packages for each AAR package that has an R.txt,
 *     writing R.java files for the app and the libraries and a binary resource APK for
 *     Robolectric's binary resources mode.
 *
 * Arguments (all required unless noted):
 *   --aapt FILE             aapt executable (default: aapt)
 *   --framework FILE        framework-res.apk to link against (-I)
 *   --manifest FILE         the app's AndroidManifest.xml
 *   --res DIR               the app's res/ folder
 *   --assets DIR            the app's assets/ folder (optional; skipped if missing)
 *   --main-aars FILE        file written by dependency:build-classpath (main-scope AARs)
 *   --test-aars FILE        file written by dependency:build-classpath (test-scope AARs)
 *   --work DIR              where AARs are unzipped
 *   --classes DIR           target/classes
 *   --test-classes DIR      target/test-classes
 *   --r-out DIR             where R.java files go (a source root)
 *   --apk-out FILE          the binary resources APK (aapt -F)
 */

import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Arguments are read as flag/value pairs. A trailing flag without a value is ignored, and a
    // repeated flag keeps its last value.
    for (int i = 0; i + 1 < argv.length; i += 2) a.put(argv[i], argv[i + 1]);
    String aapt = a.getOrDefault("--aapt", "aapt");
    Path framework = req(a, "--framework");
    Path manifest = req(a, "--manifest");
    Path appRes = req(a, "--res");
    Path assets = a.containsKey("--assets") ? Paths.get(a.get("--assets")) : null;
    Path work = req(a, "--work");
    Path classes = req(a, "--classes");
    Path testClasses = req(a, "--test-classes");
    Path rOut = req(a, "--r-out");
    Path apkOut = req(a, "--apk-out");

    long t0 = System.currentTimeMillis();
    List<Path> mainAars = readList(req(a, "--main-aars"));
    List<Path> testAars = readList(req(a, "--test-aars"));
    // An AAR listed in both scopes is treated as main only, so its classes are copied once, into
    // target/classes.
    testAars.removeAll(mainAars);

    // Up-to-date check: the same AARs and unchanged app resources -> nothing to do.
    // (The stamps live inside the output folders, so "mvn clean" or deleting them forces a redo.)
    String aarPrint = fingerprint(mainAars) + "|" + fingerprint(testAars);
    // This includes the AAR print and the whole command line, so any changed AAR or argument also
    // reruns aapt.
    String resPrint = aarPrint + "|" + fingerprint(List.of(manifest, appRes, framework))
        + (assets != null ? fingerprint(List.of(assets)) : "") + "|" + String.join(" ", argv);
    Path classesStamp = classes.resolve("META-INF/aar-classes.stamp");
    Path testClassesStamp = testClasses.resolve("META-INF/aar-classes.stamp");
    Path aaptStamp = apkOut.resolveSibling("aapt.stamp");
    boolean classesOk = same(classesStamp, aarPrint) && same(testClassesStamp, aarPrint);
    // The stamp alone is not enough: a deleted APK or R folder forces aapt to run again.
    boolean aaptOk = same(aaptStamp, resPrint) && Files.exists(apkOut) && Files.isDirectory(rOut);
    if (classesOk && aaptOk) {
      System.out.println("[AndroidPrep] up to date");
      return;
    }

    List<Path> resDirs = new ArrayList<>();
    List<Path> assetDirs = new ArrayList<>();
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    String appPackage = packageOf(manifest);

    for (Path aar : mainAars) {
      Path dir = unzipAar(aar, work);
      // AARs are still unzipped when the classes are current, because aapt needs their res dirs
      // and packages.
      if (!classesOk) extractClasses(dir, classes);
      Path res = dir.resolve("res");
      if (hasFiles(res)) resDirs.add(res);
      Path as = dir.resolve("assets");
      if (hasFiles(as)) assetDirs.add(as);
      Path rtxt = dir.resolve("R.txt");
      // An empty or missing R.txt means the library has no resources, so it gets no R class.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String p = packageOf(dir.resolve("AndroidManifest.xml"));
        // A library with the app's own package is skipped; the set drops duplicates and keeps
        // Maven's order.
        if (p != null && !p.equals(appPackage)) packages.add(p);
      }
    }
    for (Path aar : testAars) if (!classesOk) extractClasses(unzipAar(aar, work), testClasses);
    // Stamps are written only after every extraction succeeded, so a failed run repeats the copy.
    if (!classesOk) {
      write(classesStamp, aarPrint);
      write(testClassesStamp, aarPrint);
    }
    if (aaptOk) {
      System.out.println("[AndroidPrep] AAR classes extracted; resources up to date");
      return;
    }

    // aapt: the first -S wins over later ones (later -S are overlays).
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (assets != null && hasFiles(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // aapt takes a single -A; AAR assets (none in the support library) would need merging first.
    if (!assetDirs.isEmpty()) System.out.println("[AndroidPrep] note: AAR assets ignored: " + assetDirs);
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    cmd.add("-J"); cmd.add(rOut.toString());
    cmd.add("-F"); cmd.add(apkOut.toString());

    Files.createDirectories(rOut);
    Files.createDirectories(apkOut.getParent());
    Files.writeString(apkOut.resolveSibling("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, so aapt cannot stall on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(out);
      System.err.println("[AndroidPrep] aapt failed (exit " + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }
    if (!out.isBlank()) System.out.print(out); // aapt warnings
    // Written only after aapt exits 0; a failed run leaves a stale stamp that no longer matches.
    write(aaptStamp, resPrint);
    System.out.println("[AndroidPrep] " + mainAars.size() + " main AARs, " + testAars.size()
        + " test AARs, " + resDirs.size() + " AAR res dirs, " + packages.size()
        + " library R packages; aapt ok; " + (System.currentTimeMillis() - t0) + " ms");
  }

  /** Paths, sizes and modification times of the given files and of everything under given folders. */
  static String fingerprint(List<Path> roots) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (Path r : roots) {
      // A missing path still leaves a mark, so its later appearance changes the print.
      if (!Files.exists(r)) { sb.append(r).append(":-;"); continue; }
      try (Stream<Path> s = Files.walk(r)) {
        // Sorted, so the print does not depend on the file system's walk order.
        for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
          sb.append(f).append(':').append(Files.size(f)).append(':')
              .append(Files.getLastModifiedTime(f).toMillis()).append(';');
      }
    }
    return sb.toString();
  }

  static boolean same(Path stamp, String print) throws IOException {
    return Files.exists(stamp) && Files.readString(stamp).equals(print);
  }

  static void write(Path f, String s) throws IOException {
    Files.createDirectories(f.getParent());
    Files.writeString(f, s);
  }

  static Path req(Map<String, String> a, String k) {
    String v = a.get(k);
    if (v == null) throw new IllegalArgumentException("missing " + k);
    return Paths.get(v);
  }

  /** dependency:build-classpath writes one line of paths joined by the path separator. */
  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return new ArrayList<>();
    String s = Files.readString(f).trim();
    List<Path> l = new ArrayList<>();
    // An empty or missing list file gives no AARs; blank entries are skipped.
    for (String e : s.split(Pattern.quote(File.pathSeparator))) if (!e.isBlank()) l.add(Paths.get(e.trim()));
    return l;
  }

  static String packageOf(Path manifest) throws IOException {
    // Whitespace is required before "package", so only a standalone attribute matches. The first
    // match wins, and the result is null if none is found.
    Matcher m = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static boolean hasFiles(Path d) throws IOException {
    if (!Files.isDirectory(d)) return false;
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  /** Unzips an AAR once (re-unzips if the AAR file changed). */
  static Path unzipAar(Path aar, Path work) throws IOException {
    // group folder in front: android.arch.lifecycle:runtime and android.arch.core:runtime share a file name
    String name = aar.getParent().getParent().getParent().getFileName() + "-"
        + aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = work.resolve(name);
    Path stamp = dir.resolve(".unzipped");
    FileTime t = Files.getLastModifiedTime(aar);
    // The stamp is written last, so an interrupted unzip has none and is redone from an empty
    // folder.
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(t) >= 0) return dir;
    deleteTree(dir);
    unzip(Files.newInputStream(aar), dir, n -> true);
    // Ensures the folder exists even for an AAR without entries, so the stamp can be written.
    Files.createDirectories(dir);
    Files.writeString(stamp, aar.toString());
    return dir;
  }

  /** Copies the classes of classes.jar and libs/*.jar into the class output folder. */
  static void extractClasses(Path aarDir, Path into) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    Path libs = aarDir.resolve("libs");
    if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
      s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
    }
    // Later jars overwrite same-named classes of earlier ones, so the order matters: classes.jar
    // first, then libs by name. Jar META-INF entries are not copied.
    for (Path j : jars) unzip(Files.newInputStream(j), into, n -> !n.startsWith("META-INF/"));
  }

  static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (!keep.test(n)) continue;
        Path out = dest.resolve(n).normalize();
        // An entry whose name resolves outside dest, through ".." or an absolute path, aborts the
        // unzip.
        if (!out.startsWith(dest.normalize())) throw new IOException("bad zip entry " + n);
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      // Reverse order deletes children before their folders.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
