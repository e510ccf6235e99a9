#!/usr/bin/env bash
# Packages src/main/res and the manifest with aapt, makes the support libraries' R classes
# and writes the test_config.properties through which Robolectric finds the app.
# Args: <unpacked aars folder> <framework-res.apk> <target folder>
set -eu
aars=$1; framework=$2; target=$3
cd "$(dirname "$0")"
res=(); pkgs=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -f "$d/AndroidManifest.xml" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
pub="$target/public-res"
pack() { aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "$@" -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"; }
# First pass: see which resources exist; then pin each one that R.java names to R.java's number.
rm -rf "$pub"; pack
mkdir -p "$pub/values"
aapt dump resources "$target/resources.ap_" | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$target/defined.txt"
awk -v defined="$target/defined.txt" '
  BEGIN { while ((getline l < defined) > 0) { k = l; gsub(/\./, "_", k); have[k] = l } print "<resources>" }
  /public static final class [a-z]+ / { type = $5 }
  /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
    name = $5; id = $7; sub(/;/, "", id)
    if (type != "styleable" && ((type "/" name) in have)) {
      real = have[type "/" name]; sub(/^[a-z]*\//, "", real)
      if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", real
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, real, id
    }
  }
  END { print "</resources>" }' src/main/java/com/dalmeto/drfish/R.java > "$pub/values/public.xml"
pack -S "$pub"
rm -f "$gen/com/dalmeto/drfish/R.java"   # the committed R.java is the app's R
conf="$target/classes/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalmeto.drfish
PROPS
