// Android build steps that Maven has no plug-in for (run by gmavenplus in generate-sources):
// 1. each AAR dependency: unzip it, put its classes.jar (with libs/*.jar merged in) on the class path, its
//    support-library names pointed at AndroidX as the Android build's Jetifier does;
// 2. its res/ rewritten once for Debian's aapt v1 (API 29 framework);
// 3. aapt makes R for the app and every library package, and the resource apk that Robolectric reads;
// 4. stubs/ folders become source roots (stubs/server: test sources);
// 5. Robolectric's test_config.properties.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def prop = { String k -> session.userProperties[k] ?: project.properties[k] }
def buildDir = new File(project.build.directory)
def aarRoot = new File(buildDir, 'aars')
def genDir = new File(buildDir, 'generated-sources/r')
def apk = new File(buildDir, 'resources.ap_')
def framework = prop('framework.res')

def unzip = { File zip, File to ->
    def zf = new ZipFile(zip)
    zf.entries().each { ZipEntry e ->
        def f = new File(to, e.name)
        if (e.isDirectory()) { f.mkdirs(); return }
        f.parentFile.mkdirs()
        f.withOutputStream { it << zf.getInputStream(e) }
    }
    zf.close()
}

// aapt v1 reads neither what aapt2 writes nor resources of API levels above 29
def apiOf = { String dir -> def m = dir =~ /-v(\d+)/; m.find() ? m.group(1) as int : 0 }
def fixRes = { File res, File out ->
    def ids = new TreeSet<String>()
    def lstarUsed = false
    res.eachDir { d ->
        if (apiOf(d.name) > 29) return
        def od = new File(out, d.name); od.mkdirs()
        d.eachFile { f ->
            def of = new File(od, f.name)
            if (!f.name.endsWith('.xml')) { of.bytes = f.bytes; return }
            def t = f.getText('UTF-8')
            (t =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] }
            if (d.name.startsWith('values')) {
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+)%<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2%</item>')
            }
            if (t.contains('android:lStar')) { lstarUsed = true; t = t.replace('android:lStar', 'lStar') }
            of.setText(t, 'UTF-8')
        }
    }
    def v = new File(out, 'values'); v.mkdirs()
    def extra = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    ids.each { extra << "  <item type=\"id\" name=\"${it}\"/>\n" }
    if (lstarUsed) extra << '  <attr name="lStar" format="float"/>\n'
    extra << '</resources>\n'
    new File(v, 'zz_ids_v1.xml').setText(extra.toString(), 'UTF-8')
}

// Jetifier's names for the support-library classes that the AARs built before AndroidX use (JiaoZiVideoPlayer 6.x)
def jetifierMap = [
    'android/support/v7/app/ActionBar'           : 'androidx/appcompat/app/ActionBar',
    'android/support/v7/app/AppCompatActivity'   : 'androidx/appcompat/app/AppCompatActivity',
    'android/support/v7/view/ContextThemeWrapper': 'androidx/appcompat/view/ContextThemeWrapper',
]
// rewrites a class file's constant-pool strings (class names, descriptors, signatures) by jetifierMap; the names
// are ASCII, and no byte of a multi-byte (modified) UTF-8 character is, so the bytes are matched as ISO-8859-1
def jetify = { byte[] b ->
    def text = new String(b, 'ISO-8859-1')
    if (!jetifierMap.keySet().any { text.contains(it) }) return b
    def din = new DataInputStream(new ByteArrayInputStream(b))
    def bytes = new ByteArrayOutputStream()
    def out = new DataOutputStream(bytes)
    out.writeInt(din.readInt())                                   // magic
    out.writeInt(din.readInt())                                   // minor and major version
    int count = din.readUnsignedShort()
    out.writeShort(count)
    for (int i = 1; i < count; i++) {
        int tag = din.readUnsignedByte()
        out.writeByte(tag)
        switch (tag) {
            case 1:                                               // Utf8
                def u = new byte[din.readUnsignedShort()]
                din.readFully(u)
                def t = new String(u, 'ISO-8859-1')
                jetifierMap.each { k, v -> t = t.replace(k, v) }
                u = t.getBytes('ISO-8859-1')
                out.writeShort(u.length)
                out.write(u)
                break
            case [5, 6]: out.writeLong(din.readLong()); i++; break  // Long, Double: two slots
            case [3, 4, 9, 10, 11, 12, 17, 18]: out.writeInt(din.readInt()); break
            case 15: out.writeByte(din.readUnsignedByte()); out.writeShort(din.readUnsignedShort()); break
            case [7, 8, 16, 19, 20]: out.writeShort(din.readUnsignedShort()); break
            default: throw new IllegalStateException("constant-pool tag " + tag)
        }
    }
    out.write(din.readAllBytes())
    out.flush()
    bytes.toByteArray()
}

def resDirs = []
def packages = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def done = new File(dir, '.done')
    if (!done.exists()) {
        dir.deleteDir()
        unzip(a.file, new File(dir, 'aar'))
        def classes = new File(dir, 'aar/classes.jar')
        def merged = new File(dir, 'classes.jar')
        def seen = new HashSet<String>()
        merged.withOutputStream { os ->
            def zos = new ZipOutputStream(os)
            def jars = [classes] + (new File(dir, 'aar/libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
            jars.findAll { it.exists() }.each { j ->
                def zf = new ZipFile(j)
                zf.entries().each { ZipEntry e ->
                    if (e.isDirectory() || !seen.add(e.name)) return
                    zos.putNextEntry(new ZipEntry(e.name))
                    if (e.name.endsWith('.class')) zos.write(jetify(zf.getInputStream(e).bytes))
                    else zos << zf.getInputStream(e)
                    zos.closeEntry()
                }
                zf.close()
            }
            zos.close()
        }
        def res = new File(dir, 'aar/res')
        if (res.exists() && res.list().length > 0) fixRes(res, new File(dir, 'res'))
        done.text = 'ok'
    }
    a.file = new File(dir, 'classes.jar')
    def h = new DefaultArtifactHandler('aar')
    h.addedToClasspath = true
    h.language = 'java'
    h.extension = 'jar'
    a.artifactHandler = h
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
    def man = new File(dir, 'aar/AndroidManifest.xml')
    if (man.exists()) {
        def m = man.text =~ /package="([^"]+)"/
        if (m.find() && m.group(1) != 'com.zenritec.chatui') packages << m.group(1)
    }
}

// aapt: R for the app and each library package, and the resource apk
def manifest = new File(prop('manifest.file') ?: new File(base, 'src/main/AndroidManifest.xml').path)
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def newest = 0L
[manifest, appRes, assets].findAll { it.exists() }.each { f ->
    if (f.isFile()) newest = Math.max(newest, f.lastModified())
    else f.eachFileRecurse { newest = Math.max(newest, it.lastModified()) ; if (it.isDirectory()) newest = Math.max(newest, it.lastModified()) }
}
newest = Math.max(newest, new File(base, 'build/android.groovy').lastModified())
if (!apk.exists() || apk.lastModified() < newest || !genDir.exists()) {
    genDir.deleteDir(); genDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path, '-I', framework,
               '-J', genDir.path, '-F', apk.path]
    if (appRes.exists()) cmd += ['-S', appRes.path]
    if (assets.exists()) cmd += ['-A', assets.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) {
        apk.delete()
        throw new RuntimeException("aapt failed:\n" + out)
    }
    if (out.trim()) log.info(out)
}
project.addCompileSourceRoot(genDir.path)
// Glide's annotation processor writes GlideApp anew on every compile
new File(buildDir, 'generated-sources/annotations').deleteDir()

// stand-ins for outside code: app source roots; the backend and robot stand-ins: test sources
if (new File(base, 'stubs').exists()) new File(base, 'stubs').eachDir { d ->
    if (d.name in ['server', 'robot']) project.addTestCompileSourceRoot(d.path)
    else project.addCompileSourceRoot(d.path)
}

// Robolectric finds the app's resources through this file (what the Android Gradle plug-in writes)
def cfg = new File(buildDir, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_merged_assets=${new File(base, 'src/main/assets').path}
android_resource_apk=${apk.path}
android_custom_package=com.zenritec.chatui
"""
