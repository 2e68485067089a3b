#!/usr/bin/env bash
# Unpacks each AAR of <aar-files> into <aar-dir>/<name>/ and explodes its classes.jar and libs/*.jar
# into <classes>. Stamp files skip AARs already unpacked.
set -eu
src=$1; out=$2; classes=$3
mkdir -p "$out" "$classes"
[ -d "$src" ] || exit 0
extract() { # zip dir
    if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -e "$out/$name/.unpacked" ] && [ -e "$classes/.aar-$name" ] && continue
    rm -rf "$out/$name"; mkdir -p "$out/$name"
    extract "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" "$out/$name"
    for jar in "$out/$name/classes.jar" "$out/$name"/libs/*.jar; do
        [ -e "$jar" ] && extract "$(cd "$(dirname "$jar")" && pwd)/$(basename "$jar")" "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    touch "$out/$name/.unpacked" "$classes/.aar-$name"
done
