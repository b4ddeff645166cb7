#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin in generate-sources.

Maven copies the AARs to target/aars but can't put them on a class path. This script
1. unpacks each AAR; jetifies those built on the old support library (arouter-api, SmartRefreshLayout)
   and the ARouter annotation processor (target/apt/arouter-compiler-jetified.jar);
2. puts the classes of every classes.jar (and libs/*.jar) into target/classes, which javac and surefire
   have on their class paths;
3. makes the AARs' res/ digestible for Debian's aapt 1 (framework-res of API 29);
4. runs aapt once: R.java for com.peltario.mall and every AAR package into target/generated-sources/aapt,
   and the resource APK that Robolectric loads through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
JETIFY = ('arouter-api', 'refresh-')


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('failed: %s\n%s%s' % (' '.join(cmd[:3]), r.stdout, r.stderr))
    return r.stdout


def unpack_aars():
    aars = {}
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        aars[name] = out
    return aars


def jetify(aars):
    pairs = []
    for name, d in aars.items():
        if name.startswith(JETIFY) and os.path.exists(os.path.join(d, 'classes.jar')):
            pairs += [os.path.join(d, 'classes.jar'), os.path.join(d, 'classes-jetified.jar')]
    apt = os.path.join(T, 'apt')
    pairs += [os.path.join(apt, 'arouter-compiler.jar'), os.path.join(apt, 'arouter-compiler-jetified.jar')]
    todo = [p for i, p in enumerate(pairs) if i % 2 == 0 and not os.path.exists(pairs[i + 1])]
    if todo:
        run(['java', '-cp', os.path.join(T, 'jetifier', '*'), os.path.join(BASE, 'build', 'Jet.java')] + pairs)


def merge_classes(aars):
    classes = os.path.join(T, 'classes')
    stamp = os.path.join(classes, '.aar-classes')
    names = '\n'.join(sorted(aars))
    if os.path.exists(stamp) and open(stamp).read() == names:
        return
    for name, d in aars.items():
        jars = glob.glob(os.path.join(d, 'libs', '*.jar'))
        jet = os.path.join(d, 'classes-jetified.jar')
        jars.append(jet if os.path.exists(jet) else os.path.join(d, 'classes.jar'))
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
    with open(stamp, 'w') as f:
        f.write(names)


def fix_res(src, dst):
    """Copies one AAR's res/ with the rewrites aapt 1 needs."""
    shutil.copytree(src, dst)
    for sub in os.listdir(dst):
        m = re.search(r'-v(\d+)(?:$|-)', sub)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(dst, sub))
    macros = {}
    for root, _, files in os.walk(dst):
        values = os.path.basename(root).startswith('values')
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            t = t0 = open(p, encoding='utf-8').read()
            t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
            if not values:
                t = t.replace('"@id/', '"@+id/')
            else:
                t = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>',
                           r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
                t = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
                    macros[m.group(1)] = m.group(2).strip()
                t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
                t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
                t = re.sub(r'<attr name="android:lStar"\s*/>', '', t)
                t = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe_attrs, t, flags=re.S)
            if t != t0:
                open(p, 'w', encoding='utf-8').write(t)
    return macros


def dedupe_attrs(m):
    seen, out = set(), []
    for a in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if n not in seen:
            seen.add(n)
            out.append(a.group(0))
    return m.group(1) + '\n' + '\n'.join(out) + '\n' + m.group(3)


def value_files(dirs):
    for d in dirs:
        for root, _, files in os.walk(d):
            if os.path.basename(root).startswith('values'):
                for f in files:
                    if f.endswith('.xml'):
                        yield os.path.join(root, f)


def drop_undefined_styleable_attrs(dirs):
    """Styleables that name attrs no library defines (constraintlayout's flow_*Separator) are dropped."""
    files = list(value_files(dirs))
    defined = set()
    for p in files:
        for m in re.finditer(r'<attr\b([^>]*?)(/?)>', open(p, encoding='utf-8').read()):
            n = re.search(r'name="([^"]+)"', m.group(1))
            if n and ('format=' in m.group(1) or m.group(2) == ''):
                defined.add(n.group(1))

    def keep(a):
        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        return a.group(0) if n.startswith('android:') or n in defined else ''

    for p in files:
        t = open(p, encoding='utf-8').read()
        t2 = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)',
                    lambda m: m.group(1) + re.sub(r'<attr name="[^"]+"\s*/>', keep, m.group(2)) + m.group(3),
                    t, flags=re.S)
        if t2 != t:
            open(p, 'w', encoding='utf-8').write(t2)


def prepare_res(aars):
    out = os.path.join(T, 'aar-res')
    shutil.rmtree(out, ignore_errors=True)
    dirs, packages, macros = [], [], {}
    for name, d in aars.items():
        manifest = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(out, name, 'res')
            macros.update(fix_res(res, dst))
            dirs.append(dst)
    if macros:
        for d in dirs:
            for root, _, files in os.walk(d):
                for f in files:
                    if f.endswith('.xml'):
                        p = os.path.join(root, f)
                        t = t0 = open(p, encoding='utf-8').read()
                        for _ in range(3):
                            t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
                        if t != t0:
                            open(p, 'w', encoding='utf-8').write(t)
    drop_undefined_styleable_attrs(dirs)
    return dirs, packages


def aapt(dirs, packages):
    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', manifest, '-I', FRAMEWORK,
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for d in dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    extra = [p for p in dict.fromkeys(packages) if p != 'com.peltario.mall']
    cmd += ['--extra-packages', ':'.join(extra), '-F', apk]
    run(cmd)
    for root, _, files in os.walk(gen):
        if 'R.java' in files:
            add_lstar(os.path.join(root, 'R.java'))
    conf = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.peltario.mall\n'
                % (apk, manifest))
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


LSTAR = 0x0101056d  # android:lStar (API 31), which Debian's framework-res predates


def add_lstar(path):
    """Puts android:lStar back into the ColorStateListItem styleable that the stripped AAR resources left
    without it, so androidx.core's ColorStateListInflaterCompat finds ColorStateListItem_android_lStar."""
    text = open(path, encoding='utf-8').read()
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\})', text)
    if not m or '0x0101056d' in m.group(2):
        return
    ids = [x.strip() for x in m.group(2).split(',') if x.strip()]
    pos = sum(1 for x in ids if int(x, 16) < LSTAR)
    ids.insert(pos, '0x%08x' % LSTAR)
    text = text[:m.start(2)] + '\n            ' + ', '.join(ids) + '\n        ' + text[m.end(2):]
    text = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);',
                  lambda n: n.group(1) + str(int(n.group(2)) + (int(n.group(2)) >= pos)) + ';', text)
    text = text.replace('public static final int ColorStateListItem_android_alpha',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int ColorStateListItem_android_alpha' % pos, 1)
    open(path, 'w', encoding='utf-8').write(text)


def main():
    aars = unpack_aars()
    jetify(aars)
    merge_classes(aars)
    aapt(*prepare_res(aars))


if __name__ == '__main__':
    main()
