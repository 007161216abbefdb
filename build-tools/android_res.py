#!/usr/bin/env python3
"""Android build steps Maven has no plugin for, run by maven-antrun-plugin in generate-sources.

1. Explode every AAR that maven-dependency-plugin copied to target/aars/{main,test}/ and put
   its classes.jar (+ libs/*.jar) contents into target/classes (main) or target/test-classes
   (test-only AARs). Those directories lead Maven's compile/test class paths.
2. Merge the app's res/ with every AAR's res/ into one resource table with Debian's aapt (v1)
   against Debian's framework-res.apk (API 29), after dropping what API 29 cannot compile.
   R.java is generated for the app package and for every AAR package (--extra-packages),
   all with the ids of that one table.
3. Write com/android/tools/test_config.properties so Robolectric loads that table and manifest.
"""
import os, re, shutil, subprocess, sys, zipfile

PROJECT = os.environ["PROJECT_DIR"]
BUILD = os.environ["BUILD_DIR"]
APP_PACKAGE = os.environ["APP_PACKAGE"]
FRAMEWORK_RES = os.environ.get("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
AAPT = os.environ.get("AAPT", "aapt")

def die(msg):
    print("android_res.py: " + msg, file=sys.stderr); sys.exit(1)

if not shutil.which(AAPT): die("aapt not found: apt-get install aapt android-framework-res")
if not os.path.isfile(FRAMEWORK_RES): die(FRAMEWORK_RES + " not found: apt-get install android-framework-res")

OUT = os.path.join(BUILD, "android")
GEN = os.path.join(BUILD, "generated-sources", "r")
shutil.rmtree(OUT, ignore_errors=True); shutil.rmtree(GEN, ignore_errors=True)
os.makedirs(GEN)

def explode(scope, classes_dir, skip=()):
    libs = []
    src = os.path.join(BUILD, "aars", scope)
    if not os.path.isdir(src): return libs
    os.makedirs(classes_dir, exist_ok=True)
    for f in sorted(os.listdir(src)):
        if not f.endswith(".aar") or f in skip: continue
        name = f[:-4]
        dest = os.path.join(OUT, "aars", name)
        with zipfile.ZipFile(os.path.join(src, f)) as z:
            for e in z.namelist():
                if e == "AndroidManifest.xml" or e == "R.txt" or e.startswith("res/"):
                    z.extract(e, dest)
                elif e == "classes.jar" or (e.startswith("libs/") and e.endswith(".jar")):
                    with z.open(e) as inner, zipfile.ZipFile(inner) as jz:
                        for je in jz.infolist():
                            if je.is_dir() or je.filename.upper() == "META-INF/MANIFEST.MF": continue
                            jz.extract(je, classes_dir)
        libs.append(dest)
    return libs

main_libs = explode("main", os.path.join(BUILD, "classes"))
# aars/test holds the whole test class path's AARs: keep only the test-only ones
test_libs = explode("test", os.path.join(BUILD, "test-classes"), skip=set(os.listdir(os.path.join(BUILD, "aars", "main"))))
GEN_TEST = os.path.join(BUILD, "generated-test-sources", "r")
shutil.rmtree(GEN_TEST, ignore_errors=True); os.makedirs(GEN_TEST)

# --- filtering for aapt v1 + API 29 framework ---------------------------------------------
def framework_attrs():
    """public android: attribute names known to the framework-res we compile against"""
    out = subprocess.run([AAPT, "dump", "resources", FRAMEWORK_RES], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)", out))
KNOWN = framework_attrs()
def filter_res(resdir):
    dropped = []
    for root, _, files in os.walk(resdir):
        for fn in files:
            if not fn.endswith(".xml"): continue
            p = os.path.join(root, fn)
            s = open(p, encoding="utf-8").read()
            t = s
            # aapt2-only syntax: <id name="x"/> -> <item type="id" name="x"/>
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            # <item name="android:foo"> / <attr name="android:foo"/> with foo unknown to API 29
            t = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                       lambda m: m.group(0) if m.group(1) in KNOWN else "", t, flags=re.S)
            t = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                       lambda m: m.group(0) if m.group(1) in KNOWN else "", t)
            # android:foo="..." attributes on elements (e.g. android:lStar in color state lists)
            t = re.sub(r'\s+android:(\w+)="[^"]*"',
                       lambda m: m.group(0) if m.group(1) in KNOWN or m.group(1) in ("name",) else "", t)
            if t != s:
                open(p, "w", encoding="utf-8").write(t); dropped.append(os.path.relpath(p, OUT))
    return dropped

res_args = ["-S", os.path.join(PROJECT, "src", "main", "res")]
packages, test_packages, lib_package = [], [], {}
for lib in main_libs + test_libs:
    man = os.path.join(lib, "AndroidManifest.xml")
    if not os.path.isfile(man): continue
    m = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read())
    if not m: continue
    lib_package[lib] = m.group(1)
    if m.group(1) not in packages: packages.append(m.group(1))
    if lib in test_libs and m.group(1) not in test_packages: test_packages.append(m.group(1))
    res = os.path.join(lib, "res")
    if os.path.isdir(res) and os.listdir(res):
        for d in filter_res(res): print("  filtered: " + d)
        res_args += ["-S", res]

# aapt v1 knows only API 29's foregroundServiceType values (not specialUse): it gets a copy without
# that attribute; Robolectric reads the manifest itself
MANIFEST = os.path.join(OUT, "AndroidManifest.xml")
with open(MANIFEST, "w", encoding="utf-8") as f:
    f.write(re.sub(r'\s+android:foregroundServiceType="[^"]*"', "",
                   open(os.path.join(PROJECT, "src", "main", "AndroidManifest.xml"), encoding="utf-8").read()))
cmd = [AAPT, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", MANIFEST,
       "-I", FRAMEWORK_RES] + res_args + [
       "--extra-packages", ":".join(p for p in packages if p != APP_PACKAGE),
       "-J", GEN, "--output-text-symbols", OUT, "-F", os.path.join(OUT, "resources.ap_")]
print(" ".join(cmd))
r = subprocess.run(cmd)
if r.returncode: die("aapt failed")

# --- every symbol of each AAR's R.txt must exist in its R class --------------------------
# (library bytecode reads R fields with GETSTATIC; a symbol aapt did not produce -- e.g. a
#  styleable entry for android:lStar, dropped above -- would be a NoSuchFieldError)
def r_fields(src):
    have, cur = {}, None
    for line in src.splitlines():
        m = re.match(r"\s*public static final class (\w+)", line)
        if m: cur = m.group(1); have.setdefault(cur, {}); continue
        m = re.match(r"\s*public static (?:final )?int (\w+)\s*=\s*(\w+);", line)
        if m and cur: have[cur][m.group(1)] = m.group(2)
        m = re.match(r"\s*public static (?:final )?int\[\] (\w+)", line)
        if m and cur: have[cur][m.group(1)] = "array"
    return have
added = 0
for lib, pkg in lib_package.items():
    rt = os.path.join(lib, "R.txt"); rj = os.path.join(GEN, pkg.replace(".", "/"), "R.java")
    if not os.path.isfile(rt) or not os.path.isfile(rj): continue
    src = open(rj, encoding="utf-8").read(); have = r_fields(src); extra = {}
    for line in open(rt, encoding="utf-8"):
        p = line.split(None, 3)
        if len(p) < 4 or p[2] in have.get(p[1], {}): continue
        if p[0] == "int[]":
            decl = "public static int[] %s = %s;" % (p[2], p[3].strip())
        else:
            v = p[3].strip()
            m = re.match(r"(\w+)_android_(\w+)$", p[2])
            if p[1] == "styleable" and m and (m.group(1) + "_" + m.group(2)) in have.get("styleable", {}):
                v = have["styleable"][m.group(1) + "_" + m.group(2)]   # same attr, app namespace
            decl = "public static int %s = %s;" % (p[2], v)
        extra.setdefault(p[1], []).append(decl)
    for cls, decls in extra.items():
        body = "\n        ".join(decls)
        if cls in have:
            src = src.replace("public static final class %s {" % cls, "public static final class %s {\n        %s" % (cls, body), 1)
        else:
            src = src.rstrip().rstrip("}") + "    public static final class %s {\n        %s\n    }\n}\n" % (cls, body)
        added += len(decls)
    open(rj, "w", encoding="utf-8").write(src)
print("android_res.py: %d R.txt symbols added that the merged table lacks" % added)

# R classes of test-only AARs are compiled with the tests
for pkg in test_packages:
    if pkg in [lib_package[l] for l in main_libs] or pkg == APP_PACKAGE: continue
    d = pkg.replace(".", "/")
    if os.path.isfile(os.path.join(GEN, d, "R.java")):
        os.makedirs(os.path.join(GEN_TEST, d), exist_ok=True)
        shutil.move(os.path.join(GEN, d, "R.java"), os.path.join(GEN_TEST, d, "R.java"))

cfg = os.path.join(BUILD, "test-classes", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(PROJECT, "src", "main", "AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % os.path.join(OUT, "resources.ap_"))
    f.write("android_custom_package=%s\n" % APP_PACKAGE)
n = sum(1 for r_, _, fs in os.walk(GEN) for x in fs if x == "R.java")
print("android_res.py: %d main + %d test-only AARs, %d R classes, %s written"
      % (len(main_libs), len(test_libs), n, os.path.join(OUT, "resources.ap_")))
