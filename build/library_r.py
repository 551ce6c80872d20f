"""Writes one R class per library package from that AAR's R.txt, with the ids aapt gave the app."""
import os, re, sys

app_txt, out_dir, aar_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
final = {}
for line in open(app_txt):
    parts = line.split(' ', 3)
    if len(parts) == 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())

by_pkg = {}
for d in aar_dirs:
    r_txt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(r_txt) and os.path.isfile(manifest)):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    if not m or m.group(1) in ('com.drameren.ui', 'com.dravanex'):
        continue
    names = by_pkg.setdefault(m.group(1), set())
    for line in open(r_txt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in final:
            names.add((parts[1], parts[2]))

for pkg, names in by_pkg.items():
    classes = {}
    for kind, name in sorted(names):
        classes.setdefault(kind, []).append(name)
    body = []
    for kind, members in sorted(classes.items()):
        body.append(f'  public static final class {kind} {{')
        for name in members:
            typ, value = final[(kind, name)]
            body.append(f'    public static {"final " if typ == "int" else ""}{typ} {name} = {value};')
        body.append('  }')
    path = os.path.join(out_dir, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n' + '\n'.join(body) + '\n}\n')
