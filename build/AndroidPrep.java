// Build helper, run by Maven (antrun, generate-sources) with the JDK's source launcher:
//   java build/AndroidPrep.java key=value ...
// What Android's own build does before the compilers run, with the JDK and aapt2 alone:
// 1. unpacks classes.jar and libs/*.jar of every AAR into the class output folders;
// 2. compiles the resources of every AAR and of the app with aapt2 and links them into one resource APK;
// 3. writes the app's R (and the extra packages' R) and, for each AAR, an R holding its own symbols;
// 4. writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android resources and classes for a plain JDK build, running its steps in a fixed order
 * from main. It unpacks each AAR, compiles the library and app resources to aapt2 flat files, and
 * links them with the manifest into resources.ap_, the aapt2-written R.java files and R.txt. From
 * that R.txt it writes a per-library R class, then the test configuration. Unpacked AARs and
 * library .flata archives are kept in the work folder and redone only when the AAR is newer. The
 * app's flat files and the gen folder are wiped on every run. Every aapt2 call goes through run,
 * which stops the build on a non-zero exit.
 */
public class AndroidPrep {
    /**
     * The key=value arguments, filled once at the start of main and then read by key in every
     * later step.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // The split is at the first '=', so "a=b=c" maps a to "b=c"; an argument with no '='
            // makes indexOf return -1 and substring throw.
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path work = Paths.get(arg.get("work"));
        Files.createDirectories(work);
        List<Lib> libs = new ArrayList<>();
        // Only the main AARs yield Lib records for linking; the Lib of each test AAR is discarded,
        // so test AARs contribute classes only, never resources or R classes.
        for (Path aar : list(Paths.get(arg.get("aars")))) libs.add(unpack(aar, Paths.get(arg.get("classes")), work));
        for (Path aar : list(Paths.get(arg.get("testAars")))) unpack(aar, Paths.get(arg.get("testClasses")), work);

        List<String> overlays = new ArrayList<>();
        for (Lib lib : libs) {
            if (lib.res == null) continue;
            Path flata = work.resolve("flat/" + lib.name + ".flata");
            // A library's archive is recompiled only when it is missing or older than the AAR
            // file, whose modification time unpack stored in lib.stamp.
            if (!Files.exists(flata) || Files.getLastModifiedTime(flata).compareTo(lib.stamp) < 0) {
                Files.createDirectories(flata.getParent());
                run("aapt2", "compile", "--dir", lib.res.toString(), "-o", flata.toString());
            }
            // The overlay order matters, because with -R the last conflicting resource wins:
            // libraries come first, in sorted AAR order, and the app's files come last.
            overlays.add(flata.toString());
        }
        Path appRes = Paths.get(arg.get("res"));
        Path appFlat = work.resolve("flat/app");
        // The app's flat files are rebuilt from nothing on each run, so a res file deleted since
        // the last build cannot leave a stale .flat in the link.
        deleteTree(appFlat);
        Files.createDirectories(appFlat);
        if (Files.isDirectory(appRes)) {
            // One compile per file, so that the error names the file.
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    run("aapt2", "compile", f.toString(), "-o", appFlat.toString());
            }
        }
        try (Stream<Path> s = Files.list(appFlat)) {
            s.sorted().forEach(p -> overlays.add(p.toString()));
        }

        Path gen = Paths.get(arg.get("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        // R.txt written by --output-text-symbols carries the final ids, and the per-library R
        // classes below take their values from it; --auto-add-overlay lets an overlay add
        // resources that no earlier input declared.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", arg.get("androidJar"),
                "--manifest", arg.get("manifest"), "-o", work.resolve("resources.ap_").toString(),
                "--java", gen.toString(), "--output-text-symbols", work.resolve("R.txt").toString(),
                "--auto-add-overlay", "--no-version-vectors"));
        String extra = arg.getOrDefault("extraPackages", "");
        // extraPackages is colon-separated, the form --extra-packages takes, and the same string
        // is split on ':' below.
        if (!extra.isEmpty()) link.addAll(List.of("--extra-packages", extra));
        Path assets = Paths.get(arg.get("assets"));
        if (Files.isDirectory(assets)) link.addAll(List.of("-A", assets.toString()));
        for (String o : overlays) link.addAll(List.of("-R", o));
        run(link.toArray(new String[0]));

        // An R class for each AAR package, with the symbols of its own R.txt and the app's ids.
        Map<String, String> ids = new HashMap<>();
        // An R.txt line reads "javaType type name value", e.g. "int string app_name 0x7f0f001b",
        // which is keyed as "string app_name" with the whole line as value.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            ids.put(p[1] + " " + p[2], line);
        }
        // Holds packages that must get no generated R: the manifest package and the extra
        // packages, whose R aapt2 already wrote, plus one with a fixed R source; done.add also
        // rejects a second AAR of the same package.
        Set<String> done = new HashSet<>();
        done.add(manifestPackage(Files.readString(Paths.get(arg.get("manifest")))));
        done.addAll(Arrays.asList(extra.split(":")));
        done.add("com.umeng"); // src/main/java/com/umeng/R.java is given with fixed ids
        for (Lib lib : libs) {
            // AARs with no R.txt, an empty one, or no package in their manifest get no R class.
            if (lib.rTxt == null || lib.pkg == null || !done.add(lib.pkg)) continue;
            writeR(gen, lib.pkg, lib.rTxt, ids);
        }

        Path cfg = Paths.get(arg.get("testConfig"));
        Files.createDirectories(cfg.getParent());
        // The paths are made absolute so the properties still resolve whatever working folder the
        // tests run in.
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + manifestPackage(Files.readString(Paths.get(arg.get("manifest")))) + "\n");
    }

    /**
     * What main needs from one unpacked AAR. It holds the file name without ".aar", the manifest
     * package, the res folder, the lines of a non-empty R.txt, and the AAR's modification time for
     * staleness checks; each part missing from the AAR stays null.
     */
    static class Lib {
        String name, pkg;
        Path res;
        List<String> rTxt;
        FileTime stamp;
    }

    /**
     * Returns the .aar files of a folder sorted by path, or an empty list when the folder does not
     * exist, so an absent AAR folder simply means no libraries.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static Lib unpack(Path aar, Path classes, Path work) throws IOException {
        Lib lib = new Lib();
        lib.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        lib.stamp = Files.getLastModifiedTime(aar);
        Path dir = work.resolve("aar/" + lib.name);
        Path mark = dir.resolve(".unpacked");
        // A current marker is not enough: if the class output folder has lost its META-INF folder,
        // for example after a clean, the AAR is unpacked again so its classes are refilled.
        boolean fresh = !Files.exists(mark) || Files.getLastModifiedTime(mark).compareTo(lib.stamp) < 0
                || !Files.isDirectory(classes.resolve("META-INF"));
        if (fresh) {
            // The old unpack folder is removed first, so files dropped from a newer AAR do not
            // linger in res or R.txt.
            deleteTree(dir);
            Files.createDirectories(dir);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // The jars are not stored but extracted straight into the class folder; since
                    // AARs are processed in sorted order, a later AAR overwrites same-named
                    // entries of an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unzip(in, classes);
                        }
                    } else if (newerApi(n)) {
                        continue;
                    } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
                            || n.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            byte[] data = in.readAllBytes();
                            // Only res XML passes through dropNewerAttrs; other files, and XML
                            // outside res, are written unchanged.
                            if (n.startsWith("res/") && n.endsWith(".xml")) data = dropNewerAttrs(data);
                            Files.write(out, data);
                        }
                    }
                }
            }
            inlineMacros(dir.resolve("res"));
            // The marker is written last, so an unpack that fails midway leaves no marker and is
            // redone on the next run.
            Files.writeString(mark, "");
        }
        // These fields are read from the unpack folder on every run, fresh or not, so a kept
        // unpack still yields a full Lib.
        if (Files.isDirectory(dir.resolve("res"))) lib.res = dir.resolve("res");
        if (Files.exists(dir.resolve("R.txt"))) {
            List<String> r = Files.readAllLines(dir.resolve("R.txt"));
            if (!r.isEmpty()) lib.rTxt = r;
        }
        if (Files.exists(dir.resolve("AndroidManifest.xml")))
            lib.pkg = manifestPackage(Files.readString(dir.resolve("AndroidManifest.xml")));
        return lib;
    }

    // Debian's framework-res.apk, aapt2's framework table, is API 29: resources for later APIs are left out.
    static boolean newerApi(String entry) {
        // Examples: "res/values-v31/values.xml" gives 31 and is dropped,
        // "res/values-night-v31/x.xml" also matches, "res/drawable-v21/a.xml" gives 21 and is
        // kept, and "res/layout/a.xml" does not match at all.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-|/)").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    // It also lacks android:lStar (API 31), which current AARs use in colour state lists: the attribute
    // is left out (on the JVM host it only tunes the colour), and its styleable entry becomes a local
    // attribute, so that the libraries' R keeps the field ColorStateListItem_android_lStar.
    static byte[] dropNewerAttrs(byte[] data) {
        String s = new String(data, java.nio.charset.StandardCharsets.UTF_8);
        if (!s.contains("android:lStar")) return data;
        // The first replacement removes the attribute, with its leading whitespace, from items;
        // the second turns the styleable's reference into a float attribute declared by the
        // library itself.
        return s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                .replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    // Debian's aapt2 predates <macro>: each @macro/NAME is replaced by the macro's text, as aapt2 would.
    static void inlineMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        // Only macros whose body holds no '<' match; each matched definition is collected and then
        // removed from its file before any use is replaced.
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("<macro ")) continue;
            Matcher m = def.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, def.matcher(s).replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("@macro/")) continue;
            // Up to five passes expand macros whose text uses other macros; unknown names are put
            // back unchanged, so the pass limit ends the loop. quoteReplacement keeps '$' and '\'
            // in macro text literal.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                s = use.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            Files.writeString(f, s);
        }
    }

    static void unzip(InputStream in, Path to) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path out = to.resolve(e.getName()).normalize();
            // An entry whose normalized path lies outside the target folder, such as one starting
            // with "../", is skipped.
            if (!out.startsWith(to)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String manifestPackage(String manifest) {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        // Takes the first package="..." anywhere in the text, and returns null when there is none.
        return m.find() ? m.group(1) : null;
    }

    /**
     * Emits a field for each symbol of the library's R.txt, using the Java type and value of the
     * same type and name in the app's linked R.txt. Symbols the app's table lacks are skipped. For
     * example, "int attr colorPrimary 0x7f040001" becomes "public static int colorPrimary =
     * 0x7f0400a3;" when the app lists that value. The TreeMap writes the nested classes in
     * type-name order.
     */
    static void writeR(Path gen, String pkg, List<String> rTxt, Map<String, String> ids) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : rTxt) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String app = ids.get(p[1] + " " + p[2]);
            if (app == null) continue;
            String[] q = app.split(" ", 4);
            // A styleable array such as "{ 0x7f040001, 0x7f040002 }" has its outer braces
            // stripped, is trimmed and is rewrapped as a Java array initializer.
            String value = q[0].equals("int[]") ? "{ " + q[3].replaceAll("^\\{|\\}$", "").trim() + " }" : q[3];
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(q[0]).append(' ').append(p[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* Written by build/AndroidPrep.java from the library's R.txt. */\n");
        src.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a process that fills its pipe
        // cannot block the build.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            // Consecutive "-R path " pairs collapse into a single "-R ... " so the error line
            // stays short with many overlays.
            throw new IOException("failed: " + String.join(" ", cmd).replaceAll("(-R \\S+ )+", "-R ... "));
        }
        // On success, non-blank lines are echoed except those containing "Unknown chunk type".
        for (String l : out.split("\n"))
            if (!l.isBlank() && !l.contains("Unknown chunk type")) System.out.println(l);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order places each child before its parent folder, so every folder is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
