#!/usr/bin/env python3
"""build/settle.py [--try DIR|FILE ...]: in the checkout given by cwd, moves files that fail to compile from
src/main/java to src/pending/java (same relative path) until `mvn compile` passes.
With --try, first moves the named pending files/dirs (paths relative to src/pending/java, or 'ALL')
back into src/main/java. Prints what moved. Uses plain mv; commit with git add -A."""
import os, re, subprocess, sys, shutil
MAIN='src/main/java/'; PEND='src/pending/java/'
def move(rel, src, dst):
    s=src+rel; d=dst+rel
    os.makedirs(os.path.dirname(d), exist_ok=True); shutil.move(s, d)
def bring(args):
    for a in args:
        p = PEND + ('' if a=='ALL' else a)
        if os.path.isdir(p):
            for root,_,fs in os.walk(p):
                for f in fs:
                    rel=os.path.relpath(os.path.join(root,f), PEND); move(rel, PEND, MAIN)
        elif os.path.isfile(p): move(a, PEND, MAIN)
def compile_once():
    shutil.rmtree('target/classes', ignore_errors=True)
    r=subprocess.run(['mvn','-o','-q','-B','compile'],capture_output=True,text=True)
    out=r.stdout+r.stderr
    open('target/settle.log','w').write(out) if os.path.isdir('target') else None
    bad=set()
    cwd=os.getcwd()+'/'
    for m in re.finditer(r'(?:file://)?(/[^\s:]+\.(?:kt|java))(?::\[?\d+[:,]\d+\]?)', out):
        p=m.group(1)
        if p.startswith(cwd+MAIN): bad.add(p[len(cwd+MAIN):])
    return r.returncode, bad, out
def main():
    args=sys.argv[1:]
    if args and args[0]=='--try': bring(args[1:])
    rnd=0
    while True:
        rnd+=1
        rc,bad,out=compile_once()
        if rc==0: print(f'round {rnd}: compiles'); return 0
        if not bad:
            print(f'round {rnd}: fails with no file to move:'); print(out[-4000:]); return 1
        for b in sorted(bad): move(b, MAIN, PEND)
        print(f'round {rnd}: moved out {len(bad)}', file=sys.stderr)
main()
