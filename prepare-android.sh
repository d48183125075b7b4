#!/usr/bin/env bash
# Unzips the AAR dependencies that maven-dependency-plugin copied into target/aars/<scope>/ (their
# classes into target/classes, or target/test-classes for test scope), then runs Debian's aapt to
# make R for the app and the libraries, and target/resources.ap_ for Robolectric.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/aar-x"
res=() pkgs=()
for scope_dir in "$target"/aars/*/; do
  scope=$(basename "$scope_dir")
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    x="$target/aar-x/$(basename "$aar" .aar)"
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$scope" = test ] && continue
    [ -d "$x/res" ] && res+=(-S "$x/res")
    if [ -s "$x/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
