#!/usr/bin/env python3
"""Builds the app's asset folder: copies src/main/assets to target/assets and adds the two
binary databases built from text:
  db/database.db  <- src/main/dbsrc/database.sql   (base data, run as one script)
  db/business.db  <- src/main/assets/sql/business.sql (replayed line by line, as DBHelper does)
Usage: python3 tools/make_assets.py [output_dir, default target/assets]"""
import os
import shutil
import sqlite3
import sys


def build_db(path, statements):
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    try:
        for sql in statements:
            con.execute(sql)
        con.commit()
    finally:
        con.close()


def main():
    root = os.path.abspath(os.path.join(os.path.dirname(__file__), '..'))
    src = os.path.join(root, 'src', 'main', 'assets')
    out = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'target', 'assets'))
    if os.path.isdir(out):
        shutil.rmtree(out)
    shutil.copytree(src, out)
    os.makedirs(os.path.join(out, 'db'), exist_ok=True)

    with open(os.path.join(root, 'src', 'main', 'dbsrc', 'database.sql'), encoding='utf-8') as f:
        script = f.read()
    base = os.path.join(out, 'db', 'database.db')
    if os.path.exists(base):
        os.remove(base)
    con = sqlite3.connect(base)
    try:
        con.executescript(script)
        con.commit()
    finally:
        con.close()

    # Same rules as DBHelper.initBusinessBySql: one statement a line, '[' and ']' removed,
    # blank lines skipped.
    with open(os.path.join(src, 'sql', 'business.sql'), encoding='utf-8') as f:
        lines = [l.replace('[', '').replace(']', '').strip() for l in f]
    build_db(os.path.join(out, 'db', 'business.db'), [l for l in lines if l])
    print('assets written to ' + out)


if __name__ == '__main__':
    main()
