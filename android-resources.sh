#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and runs Debian's aapt over the app's and the AARs' resources,
# giving the R classes of every package and the resource table that Robolectric loads.
# Arguments: AAR folder, classes folder, test classes folder, generated sources folder, resources .ap_, framework-res.apk.
set -e
aars=$1 classes=$2 testClasses=$3 gen=$4 apk=$5 framework=$6
for kind in main test; do
  out=$classes; [ $kind = test ] && out=$testClasses
  mkdir -p "$out"
  for f in "$aars"/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$aars/x-$kind/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF)
    done
  done
done
pkgs= res=
for d in "$aars"/x-main/*; do
  [ -d "$d/res" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs=$pkgs${pkgs:+:}$p; res="$res -S $d/res"
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" -J "$gen" -F "$apk"
mkdir -p "$testClasses/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=belvara.vigo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$apk" > "$testClasses/com/android/tools/test_config.properties"
