#!/usr/bin/env bash
# aapt merge of the app's res and every AAR's res: R.java for the app, for com.dalravex.assistance.zyt and for each
# library package, and target/resources.ap_ (resources, compiled manifest, assets) that Robolectric reads.
# Usage: aapt-package.sh <basedir> <target> <framework-res.apk> <app package>
set -euo pipefail
base=$1; target=$2; framework=$3; pkg=$4
out=$target/generated-sources/r; apk=$target/resources.ap_
stamp_inputs=("$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$target/assets" "$target/aars" "$0")
if [ -f "$apk" ] && [ -z "$(find "${stamp_inputs[@]}" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
res_args=(-S "$base/src/main/res")
extra=("$pkg.zyt")
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  fi
done
mkdir -p "$out"
rm -rf "$out"/*
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -A "$target/assets" --custom-package "$pkg" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$out" -F "$apk"
