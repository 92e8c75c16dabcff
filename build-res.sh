#!/usr/bin/env bash
# Builds the resources with Debian's aapt2: R.java (kept out of javac) pins every type's ids but `id`
# through --stable-ids, so the numbers the code uses keep naming their resources.
#   bash build-res.sh OUT_DIR GEN_DIR CARDVIEW_RES_DIR
set -euo pipefail
out=$1; gen=$2; cardview=$3
mkdir -p "$out" "$gen"
ids="$out/stable-ids.txt"
awk '/ class [a-z]+ *\{/ { type = $0; sub(/ *\{.*$/, "", type); sub(/^.* /, "", type) }
     type != "id" && type != "styleable" && /int [A-Za-z0-9_]+ *= *0x7f/ {
       line = $0; sub(/^.*(final static|static final) int /, "", line); sub(/;.*$/, "", line); split(line, kv, / *= */)
       print "com.garsavik.function:" type "/" kv[1] " = " kv[2] }' src/main/java/com/garsavik/function/R.java > "$ids"
# aapt2 builds a corrupt table when two types share a type byte, and fails on a repeated id: check both here
clash=$(sed 's/^com.garsavik.function:\([a-z]*\)\/.* = \(0x7f..\).*/\1 \2/' "$ids" | sort -u | awk '{ n[$2]++ } n[$2] > 1 { print $2 }')
[ -z "$clash" ] || { echo "build-res: type byte $clash is given to two types" >&2; exit 1; }
dup=$(awk '{ print $3 }' "$ids" | sort | uniq -d)
[ -z "$dup" ] || { echo "build-res: id given twice: $dup" >&2; exit 1; }
rm -f "$out/res.zip" "$out/cardview.zip"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 compile --dir "$cardview" -o "$out/cardview.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids "$ids" --java "$gen" --custom-package com.garsavik.function --extra-packages android.support.v7.cardview --auto-add-overlay \
  -o "$out/resources.ap_" "$out/cardview.zip" "$out/res.zip"
