// Build step for an Android app under Maven (run by gmavenplus in generate-sources): unpacks each
// AAR, puts its classes.jar on the class paths, compiles the resources with Debian's aapt into
// R classes and resources.ap_, checks that the given R.java keeps aapt's ids, and points
// Robolectric at the manifest and the resources.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources/r')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resDirs = [], packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}.${a.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        // aapt v1 reads neither <id/> tags nor framework attributes newer than API 29.
        def res = new File(dir, 'res')
        if (res.isDirectory()) res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/<attr name="android:lStar"\s*\/>|<item name="android:lStar">[^<]*<\/item>/, '')
            }
        }
    }
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { ant.unzip(src: it, dest: project.build.outputDirectory) }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    if (new File(dir, 'res').list()) resDirs << new File(dir, 'res').path
    if (new File(dir, 'R.txt').length() > 0) packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--non-constant-id',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', 'src/main/res'] +
        resDirs.collectMany { ['-S', it] } + ['--extra-packages', packages.unique().join(':'), '-J', gen.path, '-F', apk.path]
def proc = cmd.execute(null, project.basedir)
def out = new StringBuilder()
proc.waitForProcessOutput(out, out)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed:\n$out")

// The given R.java stays the app's R class: every id it shares with aapt's must agree.
def ids = { String text ->
    def map = [:], type = null
    text.eachLine { line ->
        def c = line =~ /class (\w+) \{/
        if (c) type = c[0][1]
        def v = line =~ /int (\w+)\s*=\s*(0x[0-9a-f]+|\d+);/
        if (v) map["$type.${v[0][1]}"] = Long.decode(v[0][2])
    }
    map
}
def appR = new File(gen, 'com/obsalor/sa4splayer/R.java')
def made = ids(appR.text), given = ids(new File(project.basedir, 'src/main/java/com/obsalor/sa4splayer/R.java').text)
def wrong = given.findAll { k, v -> made.containsKey(k) && made[k] != v }
if (wrong) throw new IllegalStateException("R.java ids differ from aapt's (see res/values/public.xml): $wrong")
appR.delete()
project.addCompileSourceRoot(gen.path)

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.obsalor.sa4splayer\n"
