#!/usr/bin/env python3
"""Unpacks each Android library (.aar) that Maven copied into <deps> to <out>/<artifactId>/:
classes.jar (with the aar's libs/*.jar merged in), res/, R.txt and AndroidManifest.xml."""
import os, shutil, sys, zipfile

deps, out = sys.argv[1], sys.argv[2]
for name in sorted(os.listdir(deps)):
    if not name.endswith('.aar'):
        continue
    aar = os.path.join(deps, name)
    dest = os.path.join(out, name[:-4])
    stamp = os.path.join(dest, '.unpacked')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        continue
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    classes = os.path.join(dest, 'classes.jar')
    libs = os.path.join(dest, 'libs')
    extra = sorted(os.listdir(libs)) if os.path.isdir(libs) else []
    if extra or not os.path.exists(classes):
        merged = classes + '.merged'
        seen = set()
        with zipfile.ZipFile(merged, 'w', zipfile.ZIP_DEFLATED) as zout:
            for jar in ([classes] if os.path.exists(classes) else []) + [os.path.join(libs, j) for j in extra if j.endswith('.jar')]:
                with zipfile.ZipFile(jar) as zin:
                    for item in zin.infolist():
                        if item.filename not in seen:
                            seen.add(item.filename)
                            zout.writestr(item, zin.read(item.filename))
        os.replace(merged, classes)
    open(stamp, 'w').close()
