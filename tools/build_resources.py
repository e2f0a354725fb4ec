#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (there is no Android SDK here).

Unpacks every AAR, puts its classes on the class path (target/classes, or target/test-classes for test AARs),
links the app's res and all AAR res with Debian's aapt into target/app-resources.apk, pins the app's resources
to the numbers of the hand-written R.java (public.xml) and writes each library's R class from the merged table.

usage: build_resources.py TARGET_DIR FRAMEWORK_RES_APK MAIN_AARS TEST_AARS
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework, main_aars, test_aars = sys.argv[1:5]
base = os.path.dirname(target)
app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
r_java = os.path.join(base, "src", "main", "java", "com", "renvabex", "io", "R.java")
work = os.path.join(target, "aar")
lib_r = os.path.join(target, "generated-sources", "library-r")


def aars(paths):
    return [p for p in paths.split(os.pathsep) if p.endswith(".aar")]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith(".class") and not name.startswith("META-INF/"):
                z.extract(name, dest)


def fix_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr format=\"[^\"]*\" (name=\"android:)", r"<attr \1", text)
    text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    return re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)


def copy_res(src, dest):
    for folder in sorted(os.listdir(src)):
        if re.search(r"-v(3\d|[4-9]\d)\b", folder):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, folder, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                text = fix_values(text) if folder.startswith("values") else text.replace('"@id/', '"@+id/')
                with open(out, "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(path, out)


def pinned_resources(res):
    """public.xml and ids.xml for the names of R.java that the app's res defines."""
    with open(r_java, encoding="utf-8") as f:
        source = f.read()
    defined = {}
    ids = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            with open(os.path.join(res, folder, name), encoding="utf-8", errors="replace") as f:
                text = f.read()
            ids.update(re.findall(r"@\+id/(\w+)", text))
            if kind == "values":
                for tag, value in re.findall(r"<(color|string|style|dimen|array|string-array)\s+name=\"([^\"]+)\"", text):
                    defined.setdefault(tag.replace("string-array", "array"), set()).add(value.replace(".", "_"))
            else:
                defined.setdefault(kind, set()).add(name.split(".")[0])
    defined["id"] = ids
    public, declared = [], []
    for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", source, re.S):
        for name, value in re.findall(r"public static int (\w+) = (\d+);", body):
            if name in defined.get(kind, ()):
                public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value)))
                if kind == "id":
                    declared.append('<item type="id" name="%s"/>' % name)
    for file, lines in (("public.xml", public), ("pinned_ids.xml", declared)):
        with open(os.path.join(res, "values", file), "w", encoding="utf-8") as f:
            f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")


def read_symbols(path):
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            symbols[(rtype, name)] = (kind, value)
    return symbols


def write_library_r(package, names, merged):
    classes = {}
    for rtype, name in names:
        if (rtype, name) in merged:
            kind, value = merged[(rtype, name)]
            classes.setdefault(rtype, []).append("        public static final %s %s = %s;" % (kind, name, value))
    out = os.path.join(lib_r, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, lines in sorted(classes.items()):
            f.write("    public static final class %s {\n%s\n    }\n" % (rtype, "\n".join(lines)))
        f.write("}\n")


shutil.rmtree(work, ignore_errors=True)
shutil.rmtree(lib_r, ignore_errors=True)
res_dirs, libraries = [], []
for aar_list, classes in ((aars(main_aars), "classes"), (aars(test_aars), "test-classes")):
    for aar in aar_list:
        name = os.path.basename(aar)[:-4]
        unpacked = os.path.join(work, "unpacked", name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(unpacked)
        libs = os.path.join(unpacked, "libs")
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(unpacked, "classes.jar")] + jars:
            if jar.endswith(".jar") and os.path.exists(jar):
                extract_jar(jar, os.path.join(target, classes))
        fixed = os.path.join(work, "res", name)
        if classes == "classes" and os.path.isdir(os.path.join(unpacked, "res")):
            copy_res(os.path.join(unpacked, "res"), fixed)
        if os.path.isdir(fixed):
            res_dirs.append(fixed)
        with open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r"package=\"([^\"]+)\"", f.read()).group(1)
        r_txt = os.path.join(unpacked, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            libraries.append((package, r_txt))

app = os.path.join(work, "app-res")
copy_res(app_res, app)
pinned_resources(app)
symbols_dir = os.path.join(work, "symbols")
os.makedirs(symbols_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework, "-S", app]
for res in res_dirs:
    command += ["-S", res]
command += ["-J", symbols_dir, "--output-text-symbols", symbols_dir, "-F", os.path.join(target, "app-resources.apk")]
subprocess.run(command, check=True)
merged = read_symbols(os.path.join(symbols_dir, "R.txt"))
packages = {}
for package, r_txt in libraries:
    packages.setdefault(package, set()).update(read_symbols(r_txt).keys())
for package, names in packages.items():
    write_library_r(package, sorted(names), merged)
