// Build step run by exec-maven-plugin in generate-sources: unpacks the AARs that
// maven-dependency-plugin copied into target/aar/{main,test} (their classes into target/classes or
// target/test-classes), runs Debian's aapt over the app's and the AARs' resources to make R and
// resources.ap_, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs its steps in a fixed order, and each needs the one before it. First it unpacks the main
 * AARs, collecting their resource directories and manifest packages. Then it unpacks the test AARs
 * for their classes alone. Next it orders the resource directories and runs aapt once to write
 * both R and resources.ap_. Last it writes the properties file that points at the manifest and
 * that archive.
 */
public class PrepareAndroid {
    /**
     * Given to aapt through -I, so the app's resources can refer to the platform's own resources
     * without packaging them.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Sets the order of the AAR resource directories. With several -S directories, aapt prefers
     * the first match from left to right, so a lower index wins a name clash.
     */
    static final List<String> RES_ORDER = Arrays.asList("design", "appcompat-v7", "recyclerview-v7", "cardview-v7");

    public static void main(String[] args) throws Exception {
        // args[0] must be the project directory. It is made absolute because these paths go to
        // aapt and into the properties file, which are read from other working directories.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpack(target.resolve("aar/main"), target.resolve("aar-x/main"), target.resolve("classes"), resDirs, packages);
        // Both lists are passed as null, so only the test AARs' classes are unpacked and their
        // resources never reach aapt.
        unpack(target.resolve("aar/test"), target.resolve("aar-x/test"), target.resolve("test-classes"), null, null);
        // A directory whose AAR name contains ".design-" ranks 0 and one containing
        // ".appcompat-v7-" ranks 1. Any name matching no entry ranks 4 and goes last, and the sort
        // is stable among equal ranks.
        resDirs.sort(Comparator.comparingInt(PrepareAndroid::rank));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m writes R under package folders inside the -J directory, and -f overwrites the
        // previous archive. The app's own res comes first so it overrides any AAR resource with
        // the same name. --auto-add-overlay lets later directories add names the first one lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // Each AAR package gets its own R class with the same ids, joined with ':' as aapt
        // expects.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build and reports the full command line.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

        // Written under test-classes so that it sits on the test classpath at that package path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_custom_package", "com.ralrizo.hindalco.egranth");
        try (OutputStream out = Files.newOutputStream(config)) {
            props.store(out, null);
        }
    }

    /**
     * res is always "<unpacked AAR>/res", so the parent's name is the AAR's file name without
     * ".aar". The rank is the index of the first RES_ORDER entry found in that name.
     */
    static int rank(Path res) {
        String name = res.getParent().getFileName().toString();
        for (int i = 0; i < RES_ORDER.size(); i++) {
            if (name.contains("." + RES_ORDER.get(i) + "-")) return i;
        }
        return RES_ORDER.size();
    }

    static void unpack(Path aars, Path work, Path classes, List<Path> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : stream) {
                Path dir = work.resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path lib : libs) jars.add(lib);
                    }
                }
                for (Path jar : jars) unzip(jar, classes);
                if (resDirs == null) continue;
                Path res = dir.resolve("res");
                // An empty res directory is skipped, so aapt gets no useless -S and no R is
                // generated for that package.
                if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    resDirs.add(res);
                    // If res has content, AndroidManifest.xml must exist; otherwise readAllBytes
                    // throws and the build stops.
                    String xml = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                    // Only the first package attribute counts. Without one, the resources are
                    // still added but no extra R package is made.
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
    }

    /**
     * Skips directory entries and META-INF, whose signature files would clash across jars. Each
     * name is normalized and dropped if it resolves outside dest, so an entry such as "../x" is
     * ignored.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                // Parents are created per file because directory entries are skipped and may come
                // after their files.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
