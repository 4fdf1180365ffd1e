#!/usr/bin/env python3
"""Keeps the resources that aapt builds on the ids of src/main/java/com/brilarix/express/R.java.

  res_pins.py gen             writes res/values/ids.xml (every @+id the layouts and menus use) and
                              res/values/public.xml (every defined resource pinned to its R.java value)
  res_pins.py check AAPT_R    fails when the R.java that aapt generated disagrees with R.java
"""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/brilarix/express/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'drawable': 'drawable'}


def r_values(path):
    text = open(path, encoding='utf-8').read()
    values = {}
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n\s*\}', text, re.S):
        for n, v in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+);', m.group(2)):
            values[(m.group(1), n)] = int(v, 0)
    return values


def defined():
    found, ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
            if kind == 'values':
                if name in ('public.xml', 'ids.xml'):
                    continue
                for tag, n in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], n.replace('.', '_')))
            else:
                found.add((kind, name.split('.')[0]))
            ids.update(re.findall(r'@\+id/(\w+)', text))
    return found, ids


def gen():
    values = r_values(R_JAVA)
    found, ids = defined()
    found |= {('id', i) for i in ids}
    unknown = sorted(r for r in found if r not in values)
    if unknown:
        sys.exit('resources not in R.java: %s' % unknown)
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s" />\n' % i for i in sorted(ids))
        f.write('</resources>\n')
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, values[(t, n)]) for t, n in sorted(found))
        f.write('</resources>\n')


def check(aapt_r):
    ours, theirs = r_values(R_JAVA), r_values(aapt_r)
    bad = ['%s.%s: aapt 0x%08x, R.java %s' % (t, n, v, ours.get((t, n)) and '0x%08x' % ours[(t, n)])
           for (t, n), v in sorted(theirs.items()) if ours.get((t, n)) != v]
    if bad:
        sys.exit('aapt ids disagree with R.java (run tools/res_pins.py gen):\n' + '\n'.join(bad))


if __name__ == '__main__':
    gen() if sys.argv[1] == 'gen' else check(sys.argv[2])
