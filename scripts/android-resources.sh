#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and builds R and the binary resources with aapt.
# Called by Maven in generate-sources: android-resources.sh TARGET_DIR GEN_DIR
set -euo pipefail
target=$1
gen=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. Each AAR once: its classes.jar (and libs/*.jar) into the class path, its res and manifest kept.
unpack() {  # unpack AAR_DIR CLASSES_DIR
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/aar/unpacked/$(basename "$aar" .aar)"
    if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
      rm -rf "$out" && mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
      done
      touch "$out/.done"
    fi
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# 2. R for the app and for each AAR package whose R.txt is not empty, and the resource package.
res_args=(-S "$root/src/main/res")
pkgs=com.youku.android.ykgodviewtracker
for aar in "$target"/aar/main/*.aar; do
  # ActionBarSherlock's attributes clash with appcompat's; only its Menu interfaces are used.
  case "$aar" in *actionbarsherlock*) continue ;; esac
  out="$target/aar/unpacked/$(basename "$aar" .aar)"
  if [ -d "$out/res" ]; then res_args+=(-S "$out/res"); fi
  if [ -s "$out/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$pkg"
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
fresh="$target/aar/r-gen"
rm -rf "$fresh" && mkdir -p "$fresh" "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$pkgs" -I "$framework" \
  -J "$fresh" -F "$target/pad.ap_"
# Only changed R files are copied, so that an unchanged build recompiles nothing.
(cd "$fresh" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$fresh/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")" && cp "$fresh/$f" "$gen/$f"; fi
done
