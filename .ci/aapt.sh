#!/bin/bash
# Unpacks the AARs that copy-dependencies left in target/aar: their classes go to target/classes,
# their res/ and packages to aapt, which makes R and target/resources.ap_.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to a class folder of their own, on the tests' class path.
mkdir -p "$target/aar-test-classes"
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] && continue
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  unzip -qq -o "$dir/classes.jar" -d "$target/aar-test-classes" -x "META-INF/*" || [ $? -eq 11 ]
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
