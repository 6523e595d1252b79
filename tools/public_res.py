#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource defined
under src/main/res, and in the PullToRefresh library's res, the number that the committed R.java
holds for it.

Run it from the project root after `mvn generate-sources` and after adding or renaming a resource:
python3 tools/public_res.py
"""
import os, re

RES = 'src/main/res'
LIBRARY_RES = 'target/pulltorefresh/res'
R_JAVA = 'src/main/java/com/example/searchcodeapp/R.java'
OUT = os.path.join(RES, 'values')

ids, kind = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.search(r'class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
folders = [os.path.join(r, f) for r in (RES, LIBRARY_RES) for f in sorted(os.listdir(r))]
for path in folders:
    folder = os.path.basename(path)
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        text = open(os.path.join(path, name), encoding='utf-8', errors='replace').read()
        if kind == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for tag, res in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|integer|bool|item)\s+name="(\w+)"', text):
                if tag == 'item':
                    continue
                kind2 = 'array' if tag.endswith('array') else tag
                defined.add((kind2, res))
            for res_kind, res in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text) + \
                    [(k, n) for n, k in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text)]:
                defined.add((res_kind, res))
        else:
            defined.add((kind, name.split('.')[0]))
        defined.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))
        defined.update(('id', i) for i in re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text))

pinned = sorted((k, n) for k, n in defined if (k, n) in ids)
with open(os.path.join(OUT, 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public_res.py -->\n<resources>\n')
    for k, n in pinned:
        f.write('    <public type="%s" name="%s" id="%s" />\n' % (k, n, ids[(k, n)]))
    f.write('</resources>\n')
with open(os.path.join(OUT, 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public_res.py -->\n<resources>\n')
    for k, n in pinned:
        if k == 'id':
            f.write('    <item type="id" name="%s" />\n' % n)
    f.write('</resources>\n')
print('%d resources pinned' % len(pinned))
