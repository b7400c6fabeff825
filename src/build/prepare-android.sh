#!/usr/bin/env bash
# Android build step for a plain-Maven build; the pom runs it in generate-sources, after
# maven-dependency-plugin has copied the AARs to target/aar/{main,test}/*.aar.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes (main AARs) or
#     target/test-classes (test-only AARs): Maven itself puts no AAR on a class path.
#  2. aapt compiles src/main/res + every main AAR's res/ into R.java for the app package AND
#     each AAR's own package (--extra-packages), plus a binary resource APK for Robolectric.
#  3. writes com/android/tools/test_config.properties onto the test class path: what
#     Robolectric reads to find the manifest/resources when there is no Android Gradle plugin.
# Needs Debian's packages aapt, android-framework-res (aapt's -I) and unzip.
set -euo pipefail
base=$1 build=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res=()
if [ -d "$base/src/main/res" ]; then res+=(-S "$base/src/main/res"); fi   # app resources first: they win over library ones
pkgs=()
for scope in main test; do
  if [ $scope = main ]; then classes=$build/classes; else classes=$build/test-classes; fi
  mkdir -p "$classes"
  for aar in "$build"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ $scope = main ]; then
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
      # a library whose R.txt lists symbols gets its own R class (its classes use <pkg>.R)
      if [ -s "$dir/R.txt" ]; then pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")"); fi
    fi
  done
done

manifest=$base/src/main/AndroidManifest.xml
gen=$build/generated-sources/r
apk=$build/robolectric/resources.ap_
mkdir -p "$gen" "$(dirname "$apk")" "$build/test-classes/com/android/tools"
args=(-M "$manifest" -I "$fw" "${res[@]}" -J "$gen" -F "$apk")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay "${args[@]}"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$apk
android_custom_package=$(manifest_package "$manifest")
PROPS
