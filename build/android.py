#!/usr/bin/env python3
"""Android build steps Maven's own plugins cannot do, run by pom.xml in generate-sources.

Usage: android.py PROJECT_DIR TARGET_DIR

1. Opens each AAR that maven-dependency-plugin copied to target/aars (target/test-aars for tests):
   its classes.jar and libs/*.jar go into target/classes (target/test-classes), META-INF kept,
   so that they are on the compile and test class path.
2. Maps ShowcaseView's old support-library ResourcesCompat to AndroidX's (what Jetifier does).
3. Copies each AAR's res/, rewriting the three forms Debian's aapt v1 rejects.
4. Links the app's res with every library's res in one aapt run: R.java for the app and for each
   library package, and the resource package (.ap_) that Robolectric loads.
5. Writes Robolectric's com/android/tools/test_config.properties.
"""
import glob
import io
import os
import re
import struct
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
JETIFIED = {b'android/support/v4/content/res/ResourcesCompat': b'androidx/core/content/res/ResourcesCompat'}


def jetify(data):
    """Rewrites the class names in JETIFIED inside one class file's constant pool."""
    if not any(old in data for old in JETIFIED):
        return data
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, index = [data[:10]], 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in JETIFIED.items():
                text = text.replace(old, new)
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[pos:pos + size])
            pos += size
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b''.join(out)


def unpack_jar(jar, dest):
    """Extracts one jar into dest, skipping its manifest and signatures."""
    for entry in jar.infolist():
        name = entry.filename
        if entry.is_dir() or name == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', name):
            continue
        data = jar.read(entry)
        if name.endswith('.class'):
            data = jetify(data)
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)


def unpack_aar(aar_path, classes_dir, res_root):
    """Puts one AAR's classes into classes_dir; returns (its res copy or None, its manifest package)."""

    name = os.path.splitext(os.path.basename(aar_path))[0]
    res_dir = os.path.join(res_root, name)
    has_res = False
    with zipfile.ZipFile(aar_path) as aar:
        package = re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml')).group(1).decode()
        for entry in aar.infolist():
            if entry.filename == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry.filename):
                unpack_jar(zipfile.ZipFile(io.BytesIO(aar.read(entry))), classes_dir)
            elif entry.filename.startswith('res/') and not entry.is_dir():
                has_res = True
                data = aar.read(entry)
                if entry.filename.endswith('.xml'):
                    data = fix_res(entry.filename, data.decode('utf-8')).encode('utf-8')
                path = os.path.join(res_dir, entry.filename[4:])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(data)
    return (res_dir if has_res else None), package


def fix_res(path, text):
    """Rewrites the three forms that aapt v1 rejects in newer library resources."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?', r'<attr name="\2"', text)
    if '/layout' in path:
        text = text.replace('"@id/', '"@+id/')
    return text


def main():
    project, target = sys.argv[1], sys.argv[2]
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    res_root = os.path.join(target, 'aar-res')
    r_dir = os.path.join(target, 'generated-sources', 'r')
    for d in (classes, test_classes, r_dir):
        os.makedirs(d, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        res, package = unpack_aar(aar, classes, res_root)
        if res:
            res_dirs.append(res)
            packages.append(package)
    for aar in sorted(glob.glob(os.path.join(target, 'test-aars', '*.aar'))):
        unpack_aar(aar, test_classes, os.path.join(target, 'test-aar-res'))

    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    resource_apk = os.path.join(target, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK_RES, '-J', r_dir, '-F', resource_apk,
               '-S', os.path.join(project, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    assets = os.path.join(project, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    command += ['--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(command, check=True)

    config_dir = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n'
                f'android_resource_apk={resource_apk}\n'
                'android_custom_package=com.zenvabex.darabon\n')


if __name__ == '__main__':
    main()
