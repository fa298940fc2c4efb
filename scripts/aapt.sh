#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar-files, puts their classes into <target>/classes (Maven puts no
# AAR on a class path), and makes with aapt R.java for the app's R packages and every AAR's, and the resource package
# that Robolectric reads.   aapt.sh <target dir>
set -euo pipefail
target=$1; aars=$target/aars; out=$target/generated-sources/r
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$aars" "$target/classes" "$out"
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j" && rm -rf META-INF)
  done
  # this aapt rejects <id name="x"/> and a format on android: attributes in values files, and ids used before they
  # are declared in layouts
  [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
  [ -d "$d/res" ] && find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
res=(-S "$root/src/main/res"); pkgs=(com.gz.goldcoin com.gz.common com.luck.picture.lib com.classic.common)
for d in "$aars"/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" --extra-packages "$extra" -F "$target/qisheng.ap_"
