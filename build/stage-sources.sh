#!/usr/bin/env bash
# Copies src/main/java into <build folder>/main-src (first argument), leaving out the paths given as the other arguments (the pom's commented exclude
# list: files or folders under src/main/java, shell globs allowed). kotlinc and javac both compile target/main-src,
# so the two compilers see the same set of files.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$1/main-src"
shift
rm -rf "$out"; mkdir -p "$out"
cp -a src/main/java/. "$out/"
shopt -s globstar nullglob
for pattern in "$@"; do
    for path in "$out"/$pattern; do rm -rf "$path"; done
done
