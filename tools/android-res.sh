#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml): puts the AARs' classes on the class path, makes
# their R classes and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/gen"
mkdir -p "$t/aar-x" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
packages=()
res=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ]; then
    # aapt v1 knows no <id> tag and no attribute newer than its framework (API 29).
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$d/res")
  fi
done
# createComposeRule() starts androidx.activity.ComponentActivity: the tests' manifest declares it too.
sed 's|</application>|    <activity android:name="androidx.activity.ComponentActivity"/>\n    </application>|' src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" "${res[@]}" -M "$t/AndroidManifest.xml" \
  -I "$framework" -J "$t/gen" -F "$t/resources.ap_"
javac -nowarn -d "$t/test-classes" $(find "$t/gen" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$t/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
