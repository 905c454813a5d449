#!/usr/bin/env python3
"""Links the sources that the build compiles into OUT: every file under SRC but those that EXCLUDED lists
(one path relative to SRC a line, '#' starts a comment). With ALL=true the list is ignored."""
import os, shutil, sys

src, excluded_list, out, everything = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4] == 'true'
excluded = set()
if not everything:
    with open(excluded_list, encoding='utf-8') as fh:
        excluded = {l.split('#')[0].strip() for l in fh} - {''}
shutil.rmtree(out, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in excluded or any(rel.startswith(e.rstrip('/') + '/') for e in excluded if e.endswith('/')):
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(src, rel)), os.path.join(out, rel))
