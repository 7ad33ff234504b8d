// build/android.groovy -- run by gmavenplus-plugin (goal execute) in the 'initialize' phase.
//
// Plain Maven cannot use Android libraries: AARs are never put on a class path, and the POMs that
// Google publishes often name an AAR without <type>aar</type>, so Maven looks for a .jar that does
// not exist. This script, run once per build after Maven has resolved the ordinary <dependencies>:
//   1. collects the graph of the AAR libraries listed in the properties android.deps / android.testDeps
//      (versions managed by <dependencyManagement>; otherwise Gradle-like: highest version wins per
//      groupId:artifactId, POM <dependencyManagement> of selected modules acts as constraints),
//      resolving each node as .aar or .jar, whichever exists;
//   2. unpacks each AAR (classes.jar, libs/*.jar, res/, R.txt, AndroidManifest.xml) under target/aar/
//      and puts its jars on the project's compile and test class paths (also for AARs that Maven
//      resolved itself, e.g. androidx.test:monitor from Robolectric);
//   3. runs aapt (v1, Debian package 'aapt') over src/main/res + every AAR's res/ to build
//      target/android/resources.ap_, the app R.java and R.txt, then writes an R.java for every
//      library package (from the library's R.txt, with the merged ids), and
//      com/android/tools/test_config.properties for Robolectric's binary resource mode.
//   0. first of all: files of src/main/java that match a glob of the property build.exclude (first-commit
//      files that are not in the build yet, or stay out) are left out: the rest is copied to
//      target/filtered-src, which replaces src/main/java as the compile source root.

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact as MArtifact

def t0 = System.currentTimeMillis()
final String FIXUPS_VERSION = '1'   // bump when fixXmlForAaptV1 changes: AARs are unpacked again
def P = project.properties
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File androidOut = new File(target, 'android')
File genR = new File(target, 'generated-sources/android-r')
String appPackage = P['android.package']
String aaptExe = P['android.aapt'] ?: 'aapt'
String frameworkRes = P['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk'
File manifestIn = new File(base, P['android.manifest'] ?: 'src/main/AndroidManifest.xml')
File resIn = new File(base, P['android.res'] ?: 'src/main/res')
File assetsIn = new File(base, P['android.assets'] ?: 'src/main/assets')

// ---------------------------------------------------------------- 0. leave out build.exclude
// one glob per line; '#' starts a comment (the reason the file stays out)
def excludes = (P['build.exclude'] ?: '').readLines().collect { it.replaceFirst(/#.*/, '').trim() }.findAll { it }
if (excludes) {
    File srcMain = new File(base, 'src/main/java')
    File filtered = new File(target, 'filtered-src')
    filtered.deleteDir()
    def matchers = excludes.collect { java.nio.file.FileSystems.default.getPathMatcher('glob:' + it) }
    int kept = 0, left = 0
    srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = srcMain.toPath().relativize(f.toPath())
        if (matchers.any { it.matches(rel) }) { left++; return }
        File out = new File(filtered, rel.toString()); out.parentFile.mkdirs()
        Files.copy(f.toPath(), out.toPath(), StandardCopyOption.COPY_ATTRIBUTES)
        kept++
    }
    project.compileSourceRoots.removeAll { new File(it).canonicalPath == srcMain.canonicalPath }
    project.addCompileSourceRoot(filtered.path)
    log.info("[android] sources: ${kept} files built, ${left} left out by build.exclude")
}
// stand-ins of libraries that are not served (main code) and of outside servers (tests, the start)
(P['build.stubSources'] ?: '').split(/\s+/).findAll { it && new File(base, it).isDirectory() }.each { project.addCompileSourceRoot(new File(base, it).path) }
(P['build.stubServers'] ?: '').split(/\s+/).findAll { it && new File(base, it).isDirectory() }.each { project.addTestCompileSourceRoot(new File(base, it).path) }

// ---------------------------------------------------------------- 1. collect the AAR graph
def repoSystem = session.container.lookup(RepositorySystem)
def rs = new DefaultRepositorySystemSession(session.repositorySession)
rs.setDependencyGraphTransformer(null)          // keep every version; we pick the highest ourselves
rs.setIgnoreArtifactDescriptorRepositories(true) // only the project's repositories, not those named in POMs
def repos = project.remoteProjectRepositories

// dependencyManagement (with imported BOMs) manages both the .jar and the .aar flavour of a
// coordinate: POMs name AARs with and without <type>aar</type>, and pin siblings with ranges like
// [1.7.6], which Maven can only resolve from maven-metadata.xml unless the version is managed.
def managed = []
(project.dependencyManagement?.dependencies ?: []).each { d ->
    if (d.type == 'pom') return
    ['jar', 'aar'].each { ext ->
        managed << new ADependency(new AArtifact(d.groupId, d.artifactId, d.classifier ?: '', ext, d.version), null)
    }
}

def parseList = { String s ->
    (s ?: '').split(/[\s,]+/).findAll { it }.collect { c ->
        def p = c.split(':')
        if (p.length < 3) throw new IllegalArgumentException("bad coordinate '$c' (want group:artifact:version[:jar|aar])")
        new ADependency(new AArtifact(p[0], p[1], '', p.length > 3 ? p[3] : 'aar', p[2]), 'compile')
    }
}

// Gradle-like selection over the whole graph, in rounds:
//  - every groupId:artifactId gets the highest version seen (no Maven nearest-wins: androidx POMs pin
//    siblings with [x,x] ranges that nearest-wins cannot reconcile);
//  - children of evicted (lower) versions do not count;
//  - the <dependencyManagement> of each selected POM acts as a constraint (Gradle module "constraints"
//    are published there, e.g. collection-jvm 1.4.4 lifts collection-ktx to 1.4.4); a lifted module is
//    collected again at its new version in the next round.
def pins = new LinkedHashMap()   // "g:a" -> version lifted by a constraint
def collectRoot = { List roots ->
    if (!roots) return null
    def mgd = new ArrayList(managed)        // the project's own management first: it wins
    pins.each { ga, v -> def (g, a) = ga.split(':'); ['jar', 'aar'].each { mgd << new ADependency(new AArtifact(g, a, '', it, v), null) } }
    try {
        return repoSystem.collectDependencies(rs, new CollectRequest(roots, mgd, repos)).root
    } catch (DependencyCollectionException e) {
        e.result.exceptions.each { log.error('[android] ' + it.message) }
        throw new RuntimeException('[android] could not collect the graph of android.deps / android.testDeps', e)
    }
}
def walk = { roots, Map versions, Closure visit ->   // visit(node, scope); descends only through selected versions
    roots.each { root, scope ->
        if (root == null) return
        def seen = Collections.newSetFromMap(new IdentityHashMap())
        def stack = new ArrayDeque(root.children)
        while (stack) {
            def n = stack.pop()
            if (!seen.add(n)) continue
            def a = n.artifact
            visit(n, scope)
            def sel = versions == null ? null : versions[a.groupId + ':' + a.artifactId]
            if (sel == null || sel == a.version) n.children.each { stack.push(it) }
        }
    }
}
def highest = { roots, Map versions ->
    def m = new LinkedHashMap()
    walk(roots, versions) { n, scope ->
        def a = n.artifact
        def key = a.groupId + ':' + a.artifactId
        def ver = new ComparableVersion(a.version)
        def cur = m[key]
        if (cur == null) m[key] = cur = [g: a.groupId, a: a.artifactId, v: a.version, ver: ver, exts: [] as Set, scope: scope]
        else if (ver.compareTo(cur.ver) > 0) { cur.v = a.version; cur.ver = ver }
        cur.exts << a.extension
        if (scope == 'compile') cur.scope = 'compile'
    }
    m
}
def chosen = null
def mainRoots = parseList(P['android.deps']), testRoots = parseList(P['android.testDeps'])
for (int round = 1; ; round++) {
    def roots = [[collectRoot(mainRoots), 'compile'], [collectRoot(testRoots), 'test']]
    chosen = highest(roots, null)
    for (int i = 0; i < 10; i++) {              // evict children of losing versions until stable
        def next = highest(roots, chosen.collectEntries { k, c -> [k, c.v] })
        boolean same = next.keySet() == chosen.keySet() && next.every { k, c -> chosen[k].v == c.v }
        chosen = next
        if (same) break
    }
    def lifted = 0
    chosen.values().each { c ->
        def desc = repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new AArtifact(c.g, c.a, '', 'pom', c.v), repos, null))
        desc.managedDependencies.each { md ->
            def ma = md.artifact
            def key = ma.groupId + ':' + ma.artifactId
            def cv = ma.version
            if (!chosen.containsKey(key) || !cv || cv.contains('[') || cv.contains('(')) return
            def want = new ComparableVersion(cv)
            if (want.compareTo(chosen[key].ver) > 0 && (pins[key] == null || want.compareTo(new ComparableVersion(pins[key])) > 0)) {
                log.debug("[android] constraint from ${c.g}:${c.a}:${c.v}: ${key} -> ${cv}")
                pins[key] = cv; lifted++
            }
        }
    }
    if (lifted == 0) break
    if (round == 5) throw new RuntimeException('[android] version constraints did not settle in 5 rounds')
    log.info("[android] round ${round}: ${lifted} version(s) lifted by POM constraints, collecting again")
}
// A KMP library published for both Android and JVM: keep the -android variant only (same classes).
chosen.keySet().findAll { it.endsWith('-jvm') }.each { k ->
    if (chosen.containsKey(k[0..-5] + '-android')) { log.debug("[android] dropping ${k}: ${k[0..-5]}-android is there"); chosen.remove(k) }
}

// Merge with what Maven resolved from <dependencies>: the higher version of a groupId:artifactId wins.
def finalArtifacts = new LinkedHashSet()
def keepMaven = []
project.artifacts.each { ma ->
    def key = ma.groupId + ':' + ma.artifactId
    def c = chosen[key]
    if (c == null) { keepMaven << ma; return }
    def mver = new ComparableVersion(ma.version)
    if (mver.compareTo(c.ver) >= 0) {
        if (c.scope == 'compile' && ma.scope == 'test') ma.scope = 'compile'
        chosen.remove(key); keepMaven << ma
    } else {
        if (ma.scope == 'compile') c.scope = 'compile'
        else if (ma.scope == 'provided' && c.scope == 'test') c.scope = 'provided'
        log.debug("[android] ${ma} replaced by ${c.v}")
    }
}

// ---------------------------------------------------------------- resolve files (.aar or .jar)
def resolveAll = { List<Map> items, Closure extOf ->
    def reqs = items.collect { c -> new ArtifactRequest(new AArtifact(c.g, c.a, '', extOf(c), c.v), repos, null) }
    if (!reqs) return []
    try { return repoSystem.resolveArtifacts(rs, reqs) } catch (ArtifactResolutionException e) { return e.results }
}
def items = new ArrayList(chosen.values())
def first = resolveAll(items) { c -> c.exts.contains('aar') ? 'aar' : 'jar' }
def retry = []
items.eachWithIndex { c, i ->
    def r = first[i]
    if (r.resolved) c.file = r.artifact.file else retry << c
}
def second = resolveAll(retry) { c -> c.exts.contains('aar') ? 'jar' : 'aar' }
retry.eachWithIndex { c, i ->
    def r = second[i]
    if (r.resolved) { c.file = r.artifact.file; return }
    // a POM-only module (e.g. kotlin-stdlib-common 2.x, lifted there by kotlin-stdlib's constraints) has no file
    def pom = resolveAll([c]) { 'pom' }[0]
    if (pom.resolved && pom.artifact.file.getText('UTF-8') =~ /<packaging>\s*pom\s*<\/packaging>/) {
        log.debug("[android] ${c.g}:${c.a}:${c.v} is a POM-only module"); chosen.remove(c.g + ':' + c.a); return
    }
    throw new RuntimeException("[android] ${c.g}:${c.a}:${c.v} is served neither as .aar nor as .jar: " + first[items.indexOf(c)].exceptions*.message)
}

// ---------------------------------------------------------------- 2. unpack AARs, build class path
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'
def mk = { String g, String a, String v, String scope, String classifier, File f ->
    def art = new MArtifact(g, a, v, scope, 'jar', classifier, handler)
    art.file = f
    art.resolved = true
    art
}
// AARs are built for aapt2 against a recent android.jar; Debian's aapt is v1 with API 29's
// framework-res.apk. Rewrite what v1 cannot read: <id name=".."/> becomes <item type="id" ../>, and
// references to android: attributes newer than API 29 (e.g. android:lStar) are dropped.
def fwAttrs = null
def frameworkAttrs = {
    if (fwAttrs == null) {
        def p = new ProcessBuilder(aaptExe, 'dump', 'resources', frameworkRes).redirectErrorStream(true).start()
        fwAttrs = [] as Set
        p.inputStream.eachLine('UTF-8') { l ->
            def m = l =~ /spec resource 0x01\w+ android:attr\/(\w+)/
            if (m.find()) fwAttrs << m.group(1)
        }
        if (p.waitFor() != 0 || fwAttrs.isEmpty()) throw new RuntimeException("[android] cannot read attributes of ${frameworkRes}")
    }
    fwAttrs
}
def fixXmlForAaptV1 = { File f, boolean values ->
    def t = f.getText('UTF-8')
    if (!t.contains('android:') && !t.contains('<id ')) return
    def fw = frameworkAttrs()
    def t2 = t
    if (values) {
        t2 = t2.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t2 = t2.replaceAll(/\s*<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> fw.contains(n) ? all : '' }
        t2 = t2.replaceAll(/\s*<item\s+name="android:(\w+)"\s*>[^<]*<\/item>/) { all, n -> fw.contains(n) ? all : '' }
    } else {
        t2 = t2.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> fw.contains(n) ? all : '' }
    }
    if (t2 != t) f.setText(t2, 'UTF-8')
}

def libs = []   // unpacked AARs, in graph order: [g, a, v, dir, pkg]
def explode = { File aar, String g, String a, String v ->
    File dir = new File(aarRoot, "${g}/${a}-${v}")
    File stamp = new File(dir, '.unpacked')
    String stampText = aar.path + ' fixups=' + FIXUPS_VERSION
    if (!stamp.exists() || stamp.text != stampText) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aar).withCloseable { z ->
            z.entries().each { e ->
                def n = e.name
                if (e.directory || n.contains('..')) return
                if (n == 'classes.jar' || n == 'R.txt' || n == 'AndroidManifest.xml' || n.startsWith('res/') || n.startsWith('assets/') ||
                        (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    File out = new File(dir, n); out.parentFile.mkdirs()
                    z.getInputStream(e).withCloseable { ins -> Files.copy(ins, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                    if (n.startsWith('res/') && n.endsWith('.xml')) fixXmlForAaptV1(out, n.startsWith('res/values'))
                }
            }
        }
        stamp.text = stampText
    }
    def pkg = null
    File man = new File(dir, 'AndroidManifest.xml')
    if (man.exists()) {
        def m = man.getText('UTF-8') =~ /<manifest[^>]*?\spackage\s*=\s*"([^"]+)"/
        if (m.find()) pkg = m.group(1)
    }
    libs << [g: g, a: a, v: v, dir: dir, pkg: pkg]
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << [null, new File(dir, 'classes.jar')]
    new File(dir, 'libs').listFiles()?.sort()?.each { jars << ['libs-' + it.name.replace('.jar', ''), it] }
    jars
}
def aarCount = 0
keepMaven.each { ma ->
    if (ma.type == 'aar' && ma.file?.name?.endsWith('.aar')) {
        aarCount++
        explode(ma.file, ma.groupId, ma.artifactId, ma.version).each { cl, f -> finalArtifacts << mk(ma.groupId, ma.artifactId, ma.version, ma.scope, cl, f) }
    } else {
        finalArtifacts << ma
    }
}
chosen.values().each { c ->
    if (c.file.name.endsWith('.aar')) {
        aarCount++
        explode(c.file, c.g, c.a, c.v).each { cl, f -> finalArtifacts << mk(c.g, c.a, c.v, c.scope, cl, f) }
    } else {
        finalArtifacts << mk(c.g, c.a, c.v, c.scope, null, c.file)
    }
}
// Not setArtifacts(): Maven resets that view before every mojo (setArtifactFilter) and recomputes it
// from the resolved set with the mojo's scope filter.
project.setResolvedArtifacts(finalArtifacts)
new File(target, 'android').mkdirs()
new File(target, 'android/classpath.txt').withWriter('UTF-8') { w ->
    finalArtifacts.each { a -> w << "${a.groupId}:${a.artifactId}:${a.version}${a.classifier ? ':' + a.classifier : ''} ${a.scope} ${a.file}\n" }
}
log.info("[android] class path: ${finalArtifacts.size()} entries (${aarCount} AARs unpacked under ${aarRoot})")

// ---------------------------------------------------------------- kapt class path (property kapt.classpath)
// The kapt execution passes "-classpath ${kapt.classpath}" (evaluated when the mojo runs, i.e. after this script),
// which replaces the class path kotlin-maven-plugin computed. Reason: room-compiler 2.6.1 reads Kotlin metadata
// with an embedded kotlinx-metadata-jvm that accepts metadata <= 2.0.0, also of library classes
// (kotlin.coroutines.Continuation for suspend DAO methods), and kotlin-stdlib 2.2.x carries 2.2.0. So with
// kapt.stdlib.version set, kapt alone sees that kotlin-stdlib instead; kotlinc and javac keep the real one.
def kaptCp = finalArtifacts.findAll { it.scope in ['compile', 'provided', 'system'] && it.file != null }*.file
String kaptStdlib = P['kapt.stdlib.version']
if (kaptStdlib) {
    def res = resolveAll([[g: 'org.jetbrains.kotlin', a: 'kotlin-stdlib', v: kaptStdlib]]) { 'jar' }[0]
    if (!res.resolved) throw new RuntimeException("[android] kotlin-stdlib ${kaptStdlib} (kapt.stdlib.version) not resolvable: " + res.exceptions*.message)
    def real = finalArtifacts.find { it.groupId == 'org.jetbrains.kotlin' && it.artifactId == 'kotlin-stdlib' && !it.classifier }?.file
    kaptCp = kaptCp.collect { it == real ? res.artifact.file : it }
}
project.properties['kapt.classpath'] = kaptCp*.path.join(File.pathSeparator)
log.info("[android] kapt class path: ${kaptCp.size()} entries" + (kaptStdlib ? ", kotlin-stdlib ${kaptStdlib} instead of the project's" : ''))

// ---------------------------------------------------------------- 3. resources: aapt + R classes
if (!manifestIn.exists() || !appPackage) {
    log.info('[android] no AndroidManifest.xml or android.package: skipping aapt')
    return
}
if (!new File(frameworkRes).isFile()) throw new RuntimeException("[android] ${frameworkRes} missing: apt-get install aapt android-framework-res")
try { new ProcessBuilder(aaptExe, 'v').redirectErrorStream(true).start().waitFor() }
catch (IOException e) { throw new RuntimeException("[android] '${aaptExe}' not runnable: apt-get install aapt android-framework-res", e) }
androidOut.mkdirs()
genR.deleteDir(); genR.mkdirs()

// manifest: make sure it carries package="..." (aapt v1 needs it)
def manText = manifestIn.getText('UTF-8')
if (!(manText =~ /<manifest[^>]*\spackage\s*=/)) manText = manText.replaceFirst(/<manifest\b/, "<manifest package=\"${appPackage}\"")
File manifestOut = new File(androidOut, 'AndroidManifest.xml')
manifestOut.setText(manText, 'UTF-8')

def resLibs = libs.findAll { new File(it.dir, 'res').isDirectory() }
def rLibs = libs.findAll { it.pkg && it.pkg != appPackage && new File(it.dir, 'R.txt').length() > 0 }
File apk = new File(androidOut, 'resources.ap_')
def cmd = [aaptExe, 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifestOut.path, '-I', frameworkRes,
           '--min-sdk-version', P['android.minSdk'] ?: '21', '--target-sdk-version', P['android.targetSdk'] ?: '35',
           '-F', apk.path, '-J', genR.path, '--output-text-symbols', androidOut.path]
if (resIn.isDirectory()) cmd += ['-S', resIn.path]
resLibs.each { cmd += ['-S', new File(it.dir, 'res').path] }
if (assetsIn.isDirectory()) cmd += ['-A', assetsIn.path]
def pb = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true)
def proc = pb.start()
def out = proc.inputStream.getText('UTF-8')
int rc = proc.waitFor()
new File(androidOut, 'aapt.log').text = cmd.join(' ') + '\n' + out
if (rc != 0) {
    log.error(out.readLines().take(60).join('\n'))
    throw new RuntimeException("[android] aapt failed (exit ${rc}); full log in ${androidOut}/aapt.log")
}

// Debian's aapt writes the app's R.java at the top of -J; move it under its package directory
File flatR = new File(genR, 'R.java')
if (flatR.exists()) {
    File dst = new File(genR, appPackage.replace('.', '/') + '/R.java'); dst.parentFile.mkdirs()
    Files.move(flatR.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING)
}

// library R classes: symbols from each library's R.txt, ids from the merged (app) R.txt
def full = [:]       // "type/name" -> value text
new File(androidOut, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) full[m[0][2] + '/' + m[0][3]] = [m[0][1], m[0][4]]
}
int missing = 0
rLibs.groupBy { it.pkg }.each { pkg, group ->
    def byType = new TreeMap()
    group.each { lib ->
        new File(lib.dir, 'R.txt').eachLine { line ->
            def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
            if (!m) return
            def type = m[0][2], name = m[0][3]
            def v = full[type + '/' + name]
            if (v == null && type == 'styleable' && name.contains('_android_')) v = full[type + '/' + name.replace('_android_', '_')]
            if (v == null) { missing++; log.debug("[android] no id for ${pkg}.R.${type}.${name}"); return }
            byType.computeIfAbsent(type) { new TreeMap() }[name] = v
        }
    }
    File f = new File(genR, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "/* generated by build/android.groovy from R.txt */\npackage ${pkg};\n\npublic final class R {\n"
        byType.each { type, fields ->
            w << "  public static final class ${type} {\n"
            fields.each { name, v ->
                def jt = v[0] == 'int[]' ? 'int[]' : 'int'
                w << "    public static ${jt} ${name} = ${v[1]};\n"
            }
            w << '  }\n'
        }
        w << '}\n'
    }
}
if (missing) log.info("[android] ${missing} symbols listed in library R.txt files have no resource in the merged table (stale R.txt entries of old libraries); left out (-X shows them)")
project.addCompileSourceRoot(genR.path)

// Robolectric (binary resources mode) reads this from the test class path
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifestOut.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPackage
if (assetsIn.isDirectory()) props['android_merged_assets'] = assetsIn.absolutePath
cfg.withWriter('UTF-8') { props.store(it, 'generated by build/android.groovy') }
log.info("[android] aapt: ${resLibs.size()} library res dirs, R for ${rLibs*.pkg.unique().size()} library packages, ${apk.length()} bytes apk; ${System.currentTimeMillis() - t0} ms")
