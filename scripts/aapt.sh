#!/usr/bin/env bash
# Runs Debian's aapt: R.java for the app and each library package with resources, and the resource
# APK (target/resources.ap_) that Robolectric loads. The app's res comes first, so it wins on duplicates.
set -eu
base=$1; target=$2; framework=$3
args=(-S "$base/src/main/res")
pkgs=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${args[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
