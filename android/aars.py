#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): Maven cannot put an AAR on a
class path, so this unpacks the classes of every AAR that maven-dependency-plugin copied, then
compiles the app's resources together with the AARs' resources with Debian's aapt, which writes R
for the app and for each library package and the resource apk that Robolectric loads.

Usage: aars.py BASEDIR TARGETDIR"""
import os, re, subprocess, sys, zipfile, io

basedir, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if not entry.startswith("META-INF/") and not entry.endswith("/"):
                jar.extract(entry, dest)


res_dirs, packages = [], []
for kind, dest in (("main", "classes"), ("test", "test-classes")):
    folder = os.path.join(target, "aars", kind)
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            entries = aar.namelist()
            for entry in entries:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(aar.read(entry), os.path.join(target, dest))
            if kind != "main":
                continue
            res_files = [e for e in entries if e.startswith("res/") and not e.endswith("/")]
            if res_files:
                out = os.path.join(target, "aars", "res", name[:-len(".aar")])
                for entry in res_files:
                    aar.extract(entry, out)
                res_dirs.append(os.path.join(out, "res"))
            if "R.txt" in entries and aar.read("R.txt").strip():
                manifest = aar.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

generated = os.path.join(target, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(basedir, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(basedir, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", FRAMEWORK, "-J", generated, "-F", os.path.join(target, "resources.ap_")]
if packages:
    command += ["--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(command, check=True)
