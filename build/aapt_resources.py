#!/usr/bin/env python3
"""Makes the app's R classes, the libraries' R classes and the resource apk with Debian's aapt (v1).

Usage: aapt_resources.py AARS APP_RES MANIFEST FRAMEWORK_APK GEN_DIR OUT_DIR TEST_CONFIG_DIR

aapt v1 (API 29) cannot read some resources of newer libraries, so they are copied to OUT_DIR/aar-res first,
with what it rejects dropped or rewritten. Robolectric reads the merged manifest and the apk through
com/android/tools/test_config.properties, written to TEST_CONFIG_DIR."""
import os, re, shutil, subprocess, sys

aars, app_res, manifest, framework, gen, out, test_config = sys.argv[1:8]
# R classes that the sources hold themselves (hand-kept in the first commit): aapt must not write them.
KEPT_R = {'coil.base', 'dev.chrisbanes.haze.blur'}

def framework_names():
    """Names of the android: attributes and resources that API 29's framework-res.apk defines."""
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:(\w+/\w+):', dump))

def fix_xml(text, known):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    # attributes of the android: namespace that API 29 lacks
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text)
    # style items and styleable attrs naming such attributes
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text)
    # items whose value is a framework resource that API 29 lacks
    text = re.sub(r'\s*<item name="[^"]+"[^>]*>@android:(\w+/\w+)</item>', lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'\s*<(\w+) name="[^"]+"[^>]*>@android:(\w+/\w+)</\1>', lambda m: m.group(0) if m.group(2) in known else '', text)
    return text

def copy_res(src, dst, known):
    for root, _, files in os.walk(src):
        for f in files:
            s = os.path.join(root, f)
            d = os.path.join(dst, os.path.relpath(s, src))
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if f.endswith('.xml'):
                with open(s, encoding='utf-8') as fh:
                    text = fh.read()
                fixed = fix_xml(text, known)
                # a drawable or colour file that still names a missing framework resource is left out
                if os.path.basename(root).startswith(('color', 'drawable')) and any(
                        r not in known for r in re.findall(r'@android:(\w+/\w+)', fixed)):
                    continue
                with open(d, 'w', encoding='utf-8') as fh:
                    fh.write(fixed)
            else:
                shutil.copyfile(s, d)

def main():
    known = framework_names()
    res_dirs, packages = [app_res], []
    fixed_root = os.path.join(out, 'aar-res')
    shutil.rmtree(fixed_root, ignore_errors=True)
    for name in sorted(os.listdir(aars)):
        lib = os.path.join(aars, name)
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        rtxt = os.path.join(lib, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and package not in KEPT_R:
            packages.append(package)
        if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
            dst = os.path.join(fixed_root, name)
            copy_res(os.path.join(lib, 'res'), dst, known)
            res_dirs.append(dst)
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(out, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
           '-J', gen, '-F', apk, '--extra-packages', ':'.join(packages)]
    for d in res_dirs:
        cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(result.stderr)
    if result.returncode != 0:
        sys.exit(result.returncode)
    # androidx.core reads ColorStateListItem_android_lStar, which was dropped with the attribute above
    for root, _, files in os.walk(gen):
        for f in files:
            if f == 'R.java':
                path = os.path.join(root, f)
                with open(path, encoding='utf-8') as fh:
                    text = fh.read()
                if 'ColorStateListItem_lStar' in text and 'ColorStateListItem_android_lStar' not in text:
                    text = re.sub(r'(\n(\s*)public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\w+);)',
                                  r'\1\n\2public static final int ColorStateListItem_android_lStar=\3;', text)
                    with open(path, 'w', encoding='utf-8') as fh:
                        fh.write(text)
    config_dir = os.path.join(test_config, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w', encoding='utf-8') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quarora.app\n'
                 % (os.path.abspath(manifest), os.path.abspath(apk)))

main()
