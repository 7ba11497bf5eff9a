#!/usr/bin/env bash
# Build step, run by maven-antrun-plugin in generate-sources: unpacks the .aar libraries that
# maven-dependency-plugin copied to <target>/aar (their classes into target/classes, the test-only ones
# into target/test-classes), then has aapt compile the app's and the libraries' resources into
# target/resources.ap_ and write R.java for the app and for every library package with resources.
# Usage: aar.sh <target folder> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res")
packages=()

unpack() {  # unpack <aar> <folder for its classes>
    local dir="$target/aar/unpacked/$(basename "$1" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
        done
        touch "$dir/.done"
    fi
    unpacked=$dir
}

for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    if [ -d "$unpacked/res" ]; then res+=(-S "$unpacked/res"); fi
    if [ -s "$unpacked/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    if [ ! -f "$target/aar/main/$(basename "$aar")" ]; then unpack "$aar" "$target/test-classes"; fi
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
